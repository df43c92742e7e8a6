package org.cyvirix.instatextview.textview;

import android.content.Context;

import org.cyvirix.lib.screen.ScreenInfoUtil;

/** Sets up the sticker layer for the screen's display: the size new stickers are added at. */
public class InstaTextInitializer {
    private static int stickerSize;

    public static void init(Context context) {
        // This is 96 dp in this display's pixels. It stays 0 until init has run.
        stickerSize = ScreenInfoUtil.dip2px(context, 96);
    }

    /** The longer side of a newly added sticker, in pixels. */
    public static int getStickerSize() {
        return stickerSize;
    }
}
