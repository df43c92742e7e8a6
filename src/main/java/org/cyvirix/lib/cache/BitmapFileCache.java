package org.cyvirix.lib.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miribex.xsplash.application.XSplashApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps bitmaps as PNG files in the app's cache folder; every load decodes a new bitmap, so the
 * caller may recycle it.
 */
public class BitmapFileCache {

    /**
     * Writes or replaces name.png. PNG ignores the quality 100 and keeps pixels exact. Null or
     * recycled bitmaps and write failures give false.
     */
    public static boolean save(String name, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap load(String name) {
        File f = file(name);
        if (!f.exists()) {
            // Null when nothing was saved; decodeFile also gives null for an unreadable file.
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable so the caller may draw on the loaded bitmap.
        options.inMutable = true;
        return BitmapFactory.decodeFile(f.getPath(), options);
    }

    private static File file(String name) {
        // The name goes into the file name unchanged.
        return new File(XSplashApplication.getContext().getCacheDir(), name + ".png");
    }
}
