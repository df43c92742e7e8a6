package com.miribex.xsplash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorViewTest implements ColorView.OnColorViewGetBitmapListener {

    private ColorView view;
    private Bitmap result;

    @Override
    public void onResultBitmap(Bitmap bitmap) {
        result = bitmap;
    }

    @Override
    public void onSplashBitmap(Bitmap bitmap) {
        result = bitmap;
    }

    // A 100x100 white picture with a green square at the top left, in a 100x100 view.
    @Before
    public void setUp() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(picture).drawRect(0, 0, 20, 20, green);
        view = new ColorView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        view.setImage(picture, true);
        view.setOnColorViewGetBitmapListener(this);
    }

    /**
     * Idles the main looper so the requested bitmap reaches the listener before result is read.
     * (50, 50) is white in the picture, so this returns the tint itself.
     */
    private int tintedWhite() {
        view.requestResultBitmap(true);
        shadowOf(Looper.getMainLooper()).idle();
        return result.getPixel(50, 50);
    }

    private void touch(float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void whiteLeavesThePictureAndAColourTintsIt() {
        view.setFilterColor(Color.WHITE);
        // White keeps both white and green unchanged.
        assertEquals(Color.WHITE, tintedWhite());
        assertEquals(Color.GREEN, result.getPixel(5, 5));
        view.setFilterColor(Color.RED);
        // Red turns white red and green black: (0, 255, 0) tinted by (255, 0, 0) gives (0, 0, 0).
        assertEquals(Color.RED, tintedWhite());
        assertEquals(Color.BLACK, result.getPixel(5, 5));
    }

    @Test
    public void hueDragMovesTheTintAndModeZeroIgnoresTouch() {
        view.setFilterColor(Color.RED);
        // Mode 0 ignores the drag, so the tint stays red.
        view.setCurColorViewMode(0);
        touch(10, 60, 50);
        assertEquals(Color.RED, tintedWhite());

        view.setCurColorViewMode(1);
        touch(10, 43.3333f, 50); // a third of the width: hue 0 -> 120
        float[] hsv = new float[3];
        Color.colorToHSV(tintedWhite(), hsv);
        // Allow 2 degrees for the float x and the 8-bit colour channels.
        assertEquals(120f, hsv[0], 2f);
    }

    @Test
    public void strawTakesTheColourUnderTheFinger() {
        view.setFilterColor(Color.RED);
        // Mode 2 takes the tint from the touched pixel, green at (5, 5). The green square is then
        // no longer black.
        view.setCurColorViewMode(2);
        touch(5, 5, 5);
        assertEquals(Color.GREEN, tintedWhite());
        assertNotEquals(Color.BLACK, result.getPixel(5, 5));
    }
}
