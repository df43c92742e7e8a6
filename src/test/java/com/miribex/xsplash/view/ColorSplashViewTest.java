package com.miribex.xsplash.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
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
public class ColorSplashViewTest {

    private ColorSplashView view;

    @Before
    public void setUp() {
        Bitmap upper = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        upper.eraseColor(Color.GRAY);
        Bitmap lower = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        lower.eraseColor(Color.RED);
        view = new ColorSplashView(RuntimeEnvironment.getApplication());
        // 200x200 view: the picture is drawn twice as large
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        view.setSrcBitmap(upper, lower);
    }

    /**
     * One stroke from (x0, y0) to (x1, y1): a down, one move and an up, 10 ms apart.
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void lowerModeRevealsUpperModePaintsBack() {
        // Before any touch the result shows the upper, grey picture.
        assertEquals(Color.GRAY, view.getResultBitmap().getPixel(20, 20));
        // In view pixels. At the doubled scale this is picture x 20 to 80 along y 20.
        drag(view, 40, 40, 160, 40);
        Bitmap result = view.getResultBitmap();
        // The result has the picture's size, 100, not the view's 200.
        assertEquals(100, result.getWidth());
        assertEquals(Color.RED, result.getPixel(20, 20));
        assertEquals(Color.RED, result.getPixel(80, 20));
        // Picture (50, 80) lies far below the stroke, so it keeps the upper picture.
        assertEquals(Color.GRAY, result.getPixel(50, 80));

        view.setShowUpperMode();
        // A tap at picture (20, 20). It brings grey back there but does not reach (80, 20).
        drag(view, 40, 40, 40, 40);
        assertEquals(Color.GRAY, view.getResultBitmap().getPixel(20, 20));
        assertEquals(Color.RED, view.getResultBitmap().getPixel(80, 20));
    }

    @Test
    public void reverseSwapsPaintedAndUnpainted() {
        drag(view, 40, 40, 160, 40);
        // With reverse off, the painted stroke shows grey and the untouched area red.
        view.setReverse(false);
        view.setReversePathMode();
        assertEquals(Color.GRAY, view.getResultBitmap().getPixel(50, 20));
        assertEquals(Color.RED, view.getResultBitmap().getPixel(50, 80));
        // Reverse on turns the painted stroke red again.
        view.setReverse(true);
        view.setReversePathMode();
        assertEquals(Color.RED, view.getResultBitmap().getPixel(50, 20));
    }
}
