package org.cyvirix.lib.bitmap;

import android.graphics.Bitmap;

public interface OnBitmapLoadListener {
    /**
     * AsyncBitmapLoader calls this on the main thread; null means the picture could not be read.
     */
    void onBitmapLoaded(Bitmap bitmap);
}
