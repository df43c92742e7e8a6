package com.miribex.xsplash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.xsplash.R;
import com.miribex.xsplash.part.barview.ColorBarView;
import com.miribex.xsplash.part.barview.EffectBarView2;
import com.miribex.xsplash.view.ColorSplashView;
import com.miribex.xsplash.view.ColorView;
import com.miribex.xsplash.view.EffectView;

import org.cyvirix.lib.share.ShareBitmapHolder;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    private static final int RED = Color.RED;
    private static final int BLUE = Color.BLUE;

    /**
     * The rule deletes the picture file after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SplashActivity activity;

    @After
    public void tearDown() {
        ShareBitmapHolder.bitmap = null;
    }

    // An 80x40 picture: left half red, right half blue.
    private SplashActivity start() throws Exception {
        return start(80, 40);
    }

    /**
     * The blue rectangle spans x width/2 to width. For 80x40 that is x 40..79.
     */
    private SplashActivity start(int width, int height) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RED);
        Paint blue = new Paint();
        blue.setColor(BLUE);
        new Canvas(picture).drawRect(width / 2, 0, width, height, blue);
        File file = tmp.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("uri", Uri.fromFile(file))).setup().get();
        // originBitmap is filled off the main thread. The loop polls it for at most 200 rounds of
        // 10 ms.
        for (int i = 0; i < 200 && activity.originBitmap == null; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        return activity;
    }

    private static void idle() {
        // Runs only the tasks already due; unlike idleFor, it does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View canvasView() {
        // Each mode swaps in its own canvas view as the first child.
        return ((ViewGroup) activity.findViewById(R.id.canvasContainer)).getChildAt(0);
    }

    private View toolBar() {
        return ((ViewGroup) activity.findViewById(R.id.toolBarContainer)).getChildAt(0);
    }

    /**
     * Black and white also count as grey here.
     */
    private static boolean isGrey(int c) {
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    // Drags across the picture (in picture pixels) as it is fitted, centred, into the view.
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Hard-codes the 80x40 picture, so it is only valid after start(). Example: a 400x400 view
        // gives s = 5, ox = 0 and oy = 100, so picture point (10,20) becomes (50,200).
        float s = Math.min(v.getWidth() / 80f, v.getHeight() / 40f);
        float ox = (v.getWidth() - 80 * s) / 2f;
        float oy = (v.getHeight() - 40 * s) / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ox + x0 * s, oy + y0 * s, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, ox + x1 * s, oy + y1 * s, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, ox + x1 * s, oy + y1 * s, 0));
    }

    @Test
    public void opensWithARandomEffect() throws Exception {
        start();
        assertTrue(canvasView() instanceof EffectView);
        assertTrue(toolBar() instanceof EffectBarView2);
        Bitmap shown = activity.renderEffectBitmap();
        assertEquals(80, shown.getWidth());
        // The effect is random. The test only requires at least one grey pixel and one untouched
        // red or blue pixel.
        boolean grey = false;
        boolean colour = false;
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 40; y++) {
                int c = shown.getPixel(x, y);
                grey |= isGrey(c);
                colour |= c == RED || c == BLUE;
            }
        }
        assertTrue(grey && colour);
    }

    @Test
    public void aTallPictureIsFittedToTheScreenHeight() throws Exception {
        start(40, 80);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // A 1:2 picture fitted to the screen height gets half that height as its width.
        assertEquals(screenHeight, canvasView().getLayoutParams().height);
        assertEquals(screenHeight / 2, canvasView().getLayoutParams().width);
    }

    @Test
    public void choosesAnotherEffectFromTheBar() throws Exception {
        start();
        RecyclerView list = (RecyclerView) toolBar().findViewById(R.id.effectList);
        // Scrolling first makes the row bound; findViewHolderForAdapterPosition returns null for a
        // row that is not bound.
        list.scrollToPosition(12);
        idle();
        // effect 13: the left half keeps its colour
        list.findViewHolderForAdapterPosition(12).itemView.performClick();
        Bitmap shown = activity.renderEffectBitmap();
        assertEquals(RED, shown.getPixel(10, 20));
        assertTrue(isGrey(shown.getPixel(70, 20)));
    }

    @Test
    public void splashModePaintsColourBackAndReverses() throws Exception {
        start();
        toolBar().findViewById(R.id.splashModeButton).performClick();
        idle();
        View splash = canvasView();
        assertTrue(splash instanceof ColorSplashView);
        assertTrue(isGrey(activity.getColorSplashResult().getPixel(10, 20)));

        // Paints along y 20 from x 5 to 15. (10,2) is far from the stroke and stays grey.
        drag(splash, 5, 20, 15, 20);
        Bitmap painted = activity.getColorSplashResult();
        assertEquals(RED, painted.getPixel(10, 20));
        assertTrue(isGrey(painted.getPixel(10, 2)));

        // A second tap inverts the mask: painted parts turn grey and the rest regains its colour.
        toolBar().findViewById(R.id.splashModeButton).performClick();
        Bitmap reversed = activity.getColorSplashResult();
        assertTrue(isGrey(reversed.getPixel(10, 20)));
        assertEquals(RED, reversed.getPixel(10, 2));
    }

    @Test
    public void colourModeTintsAndPicksColours() throws Exception {
        start();
        activity.findViewById(R.id.colorButton).performClick();
        idle();
        assertTrue(canvasView() instanceof ColorView);
        ColorBarView bar = (ColorBarView) toolBar();
        ViewGroup swatches = (ViewGroup) bar.findViewById(R.id.colorSwatches);
        swatches.getChildAt(1).performClick(); // 0xFFF44336

        activity.findViewById(R.id.saveButton).performClick();
        idle();
        // The tint multiplies channels: red (255,0,0) × (244,67,54) / 255 gives (244,0,0), and
        // blue gives (0,0,54).
        assertEquals(0xFFF40000, ShareBitmapHolder.bitmap.getPixel(10, 20));
        assertEquals(0xFF000036, ShareBitmapHolder.bitmap.getPixel(60, 20));

        bar.findViewById(R.id.strawButton).performClick();
        assertTrue(bar.findViewById(R.id.strawButton).isSelected());
        // A drag that starts and ends on one point acts as a tap. Once blue is the tint, red ×
        // blue is black and blue stays blue.
        drag(canvasView(), 60, 20, 60, 20); // takes the blue
        activity.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals(Color.BLACK, ShareBitmapHolder.bitmap.getPixel(10, 20));
        assertEquals(BLUE, ShareBitmapHolder.bitmap.getPixel(60, 20));
    }

    @Test
    public void resetReturnsToTheEffects() throws Exception {
        start();
        activity.findViewById(R.id.colorButton).performClick();
        activity.findViewById(R.id.resetButton).performClick();
        idle();
        assertTrue(canvasView() instanceof EffectView);
        assertTrue(toolBar() instanceof EffectBarView2);
        assertNotNull(activity.renderEffectBitmap());
    }

    @Test
    public void saveOpensShareWithTheEditedPicture() throws Exception {
        start();
        toolBar().findViewById(R.id.splashModeButton).performClick();
        idle();
        drag(canvasView(), 5, 20, 15, 20);

        activity.findViewById(R.id.saveButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // The saved result keeps the picture's own 80 px width.
        assertEquals(80, ShareBitmapHolder.bitmap.getWidth());
        assertEquals(RED, ShareBitmapHolder.bitmap.getPixel(10, 20));
        assertTrue(isGrey(ShareBitmapHolder.bitmap.getPixel(60, 20)));

        ReflectionHelpers.setField(activity, "saveAd", new FailingSaveAd(activity));
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals(ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAUriSaysNoImageAndCloses() {
        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
        assertTrue(controller.get().isFinishing());
        assertEquals(controller.get().getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        // Finishing during setup must still allow the full teardown without throwing.
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
