package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapUtil;

/** A resource that also has an icon for its selected state. */
public class WBImageRes extends WBRes {
    private String selectedIconFileName;
    private String imageFileName;

    /**
     * Exactly one of the two methods is called per load.
     */
    public interface OnImageLoadListener {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    public String getSelectedIconFileName() {
        return selectedIconFileName;
    }

    public void setSelectedIconFileName(String selectedIconFileName) {
        this.selectedIconFileName = selectedIconFileName;
    }

    /** The full-size image in the app's assets. */
    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    /** Decodes the image from the assets into a new bitmap for the listener. */
    public void loadImageBitmap(Context context, OnImageLoadListener listener) {
        // Runs synchronously on the caller's thread, so the listener is called before this
        // returns.
        Bitmap bitmap = BitmapUtil.loadAssetBitmap(context.getResources(), imageFileName);
        // A missing or undecodable asset goes to onLoadFailed.
        if (bitmap == null) {
            listener.onLoadFailed();
        } else {
            listener.onLoadSuccess(bitmap);
        }
    }
}
