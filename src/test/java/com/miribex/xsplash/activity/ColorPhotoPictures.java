package com.miribex.xsplash.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.libcolorphoto.activity.LibColorPhotoActivity;
import com.miribex.xsplash.R;
import com.miribex.xsplash.view.ColorSplashView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Pictures in a test MediaStore, and the colour-photo editors started on them. */
final class ColorPhotoPictures {

    static void registerMediaStore() {
        // The test provider answers under the MediaStore authority, so the activity's queries
        // reach it.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a red PNG and a MediaStore row for it in bucket "b7"; returns the row's id. */
    static int insertRedPicture(File dir, int width, int height, int orientation) throws Exception {
        // Uptime in the name varies the file between calls.
        File file = new File(dir, "p" + SystemClock.uptimeMillis() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A PNG carries no EXIF, so the row's orientation is the only one.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, "b7");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.DATE_ADDED, 1000L);
        // parseId takes the trailing id from the inserted row's Uri.
        return (int) ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
    }

    static <T extends LibColorPhotoActivity> T start(Class<T> screen, int imageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(LibColorPhotoActivity.EXTRA_IMAGE_ID, imageId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the editor and waits until its picture is on the canvas. */
    static <T extends LibColorPhotoActivity> T startLoaded(Class<T> screen, int imageId) throws Exception {
        T activity = start(screen, imageId);
        // Decoding runs on a worker thread: drain the main looper and sleep, up to 200 × 10 ms,
        // until the bitmap is set. On timeout it returns anyway.
        for (int i = 0; i < 200 && splashView(activity).getResultBitmap() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more pass runs whatever was posted after the bitmap was set.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ColorSplashView splashView(Activity activity) {
        // The splash view is the first child of the canvas container.
        return (ColorSplashView) ((ViewGroup) activity.findViewById(R.id.color_photo_canvas)).getChildAt(0);
    }

    /** A short stroke through the middle of the canvas. */
    static void strokeMiddle(Activity activity) {
        View view = splashView(activity);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Rising event times and a 1 px move make a real stroke, not a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 1, y, 0));
    }

    static int middlePixel(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static boolean isGrey(int pixel) {
        // Grey means equal channels; the red picture only passes where its colour was removed.
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    private ColorPhotoPictures() {
    }
}
