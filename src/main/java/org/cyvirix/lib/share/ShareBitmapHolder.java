package org.cyvirix.lib.share;

import android.graphics.Bitmap;

/** The picture an editor hands to the share screen. */
public class ShareBitmapHolder {
    /**
     * One shared slot; each new picture replaces the last, and tests reset it to null.
     */
    public static Bitmap bitmap;
}
