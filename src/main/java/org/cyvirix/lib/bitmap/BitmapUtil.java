package org.cyvirix.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /** Decodes a picture from the app's assets; null when it is missing. */
    public static Bitmap loadAssetBitmap(Resources res, String fileName) {
        try (InputStream in = res.getAssets().open(fileName)) {
            // Also null when the asset exists but cannot be decoded.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Scales the bitmap so that its longer side is at most maxSize; smaller ones are returned as they are. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longer = Math.max(w, h);
        // maxSize 0 or less means no limit. The same instance comes back, not a copy.
        if (longer <= maxSize || maxSize <= 0) {
            return bitmap;
        }
        // Example: 1000x500 with maxSize 400 gives 0.4, so 400x200; max(1, …) keeps a thin side at
        // least one pixel.
        float scale = maxSize / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }
}
