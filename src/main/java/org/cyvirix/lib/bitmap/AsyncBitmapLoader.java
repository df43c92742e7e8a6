package org.cyvirix.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a file or content Uri off the main thread, sub-sampled and scaled to at most maxSize,
 * turned upright by its EXIF orientation, and hands it (or null) to the listener on the main thread.
 */
public class AsyncBitmapLoader {

    /**
     * Turns the picture by its EXIF orientation.
     */
    public static void loadBitmap(Context context, Uri uri, int maxSize, OnBitmapLoadListener listener) {
        loadBitmap(context, uri, maxSize, -1, listener);
    }

    /** As above, turned by the given orientation in degrees instead of the EXIF one (-1: EXIF). */
    public static void loadBitmap(final Context context, final Uri uri, final int maxSize,
                                  final int orientation, final OnBitmapLoadListener listener) {
        // The worker thread holds the application context, not the caller's, so an activity is not
        // kept alive by a slow decode.
        final Context appContext = context.getApplicationContext();
        // The listener always runs on the main thread, whichever thread called this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking I/O and decoding stay off the main thread; a null result is still
                // delivered, so the listener is told exactly once.
                final Bitmap bitmap = decode(appContext, uri, maxSize, orientation);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Two passes: bounds only, then a sub-sampled decode, so a large picture is never decoded at
     * full size.
     */
    static Bitmap decode(Context context, Uri uri, int maxSize, int orientation) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(context, uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // A stream that is not an image leaves no positive size, which gives null.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles while the next doubling still leaves the longer side at least maxSize.
            // Example: 4000 px, maxSize 1000 gives 4 and a 1000 px decode; 8 would drop to 500.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            // Reopened because the bounds pass consumed the first stream.
            try (InputStream in = open(context, uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            bitmap = BitmapUtil.scaleBitmap(bitmap, maxSize);
            // A caller's orientation of 0 or more wins over EXIF, reduced mod 360 (450 becomes
            // 90).
            int degrees = orientation >= 0 ? orientation % 360 : orientationDegrees(context, uri);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // Turns after scaling so the smaller bitmap is rotated; 90 and 270 swap width and
                // height.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        // No scheme or file: is read as a plain path; every other scheme goes through the
        // ContentResolver.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null; raising IOException makes decode return null.
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        return in;
    }

    /**
     * Opens the source a third time; any failure or unknown tag, including mirrored ones, counts
     * as 0 degrees.
     */
    private static int orientationDegrees(Context context, Uri uri) {
        try (InputStream in = open(context, uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
