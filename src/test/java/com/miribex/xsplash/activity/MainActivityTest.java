package com.miribex.xsplash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.xsplash.R;
import com.miribex.xsplash.part.barview.ColorBarView;
import com.miribex.xsplash.part.barview.EffectBarView;
import com.miribex.xsplash.view.ColorSplashView;
import com.miribex.xsplash.view.ColorView;
import com.miribex.xsplash.view.EffectView;

import org.cyvirix.lib.share.ShareBitmapHolder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Native graphics, so pixels, compression and drawing are real and bitmaps can be compared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity activity;

    @After
    public void tearDown() {
        // ShareBitmapHolder.bitmap is static; clearing it keeps one test's shared picture out of
        // the next.
        ShareBitmapHolder.bitmap = null;
    }

    // A 60x40 red picture; returns once it is loaded and shown with its effect.
    private MainActivity start() throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = File.createTempFile("main", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the red comes back exactly; the quality value does not matter
            // for PNG.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(file).toString());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Loading finishes asynchronously; poll up to 200 times, about two seconds, until the
        // content view has a positive width.
        for (int i = 0; i < 200 && content().getLayoutParams().width <= 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(content().getLayoutParams().width > 0);
        return activity;
    }

    private View content() {
        // The first child of ly_content is the current editing view, whose type changes with the
        // mode.
        return ((ViewGroup) activity.findViewById(R.id.ly_content)).getChildAt(0);
    }

    private View bar() {
        // Likewise, the first child of the toolbar is the bar for the current mode.
        return ((ViewGroup) activity.findViewById(R.id.toolbar)).getChildAt(0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs work the click posted to the main looper before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View shape(int k) {
        // Shape buttons are found by name, shape1 to shape11.
        return bar().findViewById(activity.getResources().getIdentifier("shape" + k, "id", activity.getPackageName()));
    }

    private int colorOf(Drawable d) {
        // Draws a drawable into a small bitmap so two drawables can be compared by how they look,
        // not by identity.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 4, 4);
        d.draw(new Canvas(b));
        return b.getPixel(1, 1);
    }

    private boolean marked(int k) {
        // A shape is marked when it shows its selected drawable, e.g. splash_s_07 for shape 7.
        int selected = activity.getResources().getIdentifier(String.format("splash_s_%02d", k), "drawable", activity.getPackageName());
        return colorOf(((ImageView) shape(k)).getDrawable()) == colorOf(activity.getDrawable(selected));
    }

    // A finger stroke across the middle row of the picture, which the splash view shows centred.
    private Bitmap strokeAcrossMiddle() {
        View v = content();
        long t = SystemClock.uptimeMillis();
        // The stroke runs from x 1 to width-1 along the vertical centre, which crosses the
        // picture's middle row, y 20 of 40.
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, v.getWidth() - 1, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, v.getWidth() - 1, y, 0));
        return ((ColorSplashView) content()).getResultBitmap();
    }

    private static boolean grey(int p) {
        // Opaque with equal channels; pure red fails this, so it tells coloured pixels from grey
        // ones.
        return Color.alpha(p) == 255 && Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p);
    }

    @Test
    public void opensWithARandomEffectMarkedOnTheBar() throws Exception {
        start();
        assertTrue(content() instanceof EffectView);
        assertTrue(bar() instanceof EffectBarView);
        int marked = 0;
        // Exactly one of the eleven shapes may be marked; a second hit fails the assertEquals(0,
        // marked).
        for (int k = 1; k <= 11; k++) {
            if (marked(k)) {
                assertEquals(0, marked);
                marked = k;
            }
        }
        assertTrue(marked > 0);
        // Draws the marked effect separately on a 60x40 canvas; the shown bitmap must match it
        // pixel for pixel.
        EffectView expected = new EffectView(activity);
        expected.setImageBitmap(activity.getOriBitmapFromFile(), 1f);
        expected.setEffect(marked);
        Bitmap drawn = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        expected.drawOnCanvas(new Canvas(drawn));
        Bitmap shown = activity.getEffectBitmap();
        assertTrue(drawn.sameAs(shown));
        // Whichever shape was picked, the centre stays red and the corner turns grey.
        assertEquals(Color.RED, shown.getPixel(30, 20));
        assertTrue(grey(shown.getPixel(0, 0)));
    }

    @Test
    public void tappingAShapeChangesTheEffect() throws Exception {
        start();
        shape(10).performClick(); // horizontal band
        // x 1, y 20 lies inside the horizontal band; x 30, y 1 lies outside it at the top edge.
        assertEquals(Color.RED, activity.getEffectBitmap().getPixel(1, 20));
        assertTrue(grey(activity.getEffectBitmap().getPixel(30, 1)));
        assertTrue(marked(10));

        shape(11).performClick(); // vertical band
        // The vertical band swaps which of the two points keeps its colour.
        assertTrue(grey(activity.getEffectBitmap().getPixel(1, 20)));
        assertEquals(Color.RED, activity.getEffectBitmap().getPixel(30, 1));
        assertTrue(marked(11));
        // Choosing a new shape clears the mark from the previous one.
        assertFalse(marked(10));
    }

    @Test
    public void originalButtonPaintsColourBackOverGreyAndReverses() throws Exception {
        start();
        // ly_ori starts a splash session on an all-grey picture, and a stroke brings red back only
        // along its path.
        click(R.id.ly_ori);
        assertTrue(content() instanceof ColorSplashView);
        assertTrue(grey(((ColorSplashView) content()).getResultBitmap().getPixel(30, 20)));

        Bitmap painted = strokeAcrossMiddle();
        assertEquals(Color.RED, painted.getPixel(30, 20));
        // Row 2 lies far from the middle stroke, so it stays grey.
        assertTrue(grey(painted.getPixel(30, 2)));

        // A second tap inverts the result: the painted row turns grey and the untouched rows turn
        // red.
        click(R.id.ly_ori);
        Bitmap reversed = ((ColorSplashView) content()).getResultBitmap();
        assertTrue(grey(reversed.getPixel(30, 20)));
        assertEquals(Color.RED, reversed.getPixel(30, 2));
    }

    @Test
    public void aNewSplashSessionAfterAReverseErasesToGrey() throws Exception {
        start();
        click(R.id.ly_ori);
        click(R.id.ly_ori);
        shape(10).performClick();
        click(R.id.ly_ori);
        // After a reverse and a shape change, the eraser in a new session must still erase to
        // grey.
        click(R.id.ly_top_eraser);
        assertTrue(grey(strokeAcrossMiddle().getPixel(30, 20)));
    }

    @Test
    public void eraserAndPaintMakeTheEffectTwoLayers() throws Exception {
        start();
        click(R.id.ly_top_eraser);
        assertTrue(content() instanceof ColorSplashView);
        assertEquals(Color.RED, ((ColorSplashView) content()).getResultBitmap().getPixel(30, 20));
        // The eraser opens on the coloured effect and strokes grey.
        assertTrue(grey(strokeAcrossMiddle().getPixel(30, 20)));

        click(R.id.ly_top_paint);
        // Paint on the same view brings red back along the same row.
        assertEquals(Color.RED, strokeAcrossMiddle().getPixel(30, 20));
    }

    @Test
    public void colourButtonOpensTheColourBar() throws Exception {
        start();
        click(R.id.ly_bottom_color);
        assertTrue(bar() instanceof ColorBarView);
        ColorView colorView = (ColorView) content();
        // The colour bar opens in mode 1; hue then gives 0, straw 2, and hue from straw gives 1.
        assertEquals(1, colorView.getCurColorViewMode());

        click(R.id.hueButton);
        assertEquals(0, colorView.getCurColorViewMode());
        click(R.id.strawButton);
        assertEquals(2, colorView.getCurColorViewMode());
        assertTrue(bar().findViewById(R.id.strawButton).isSelected());
        click(R.id.hueButton);
        assertEquals(1, colorView.getCurColorViewMode());
        assertTrue(bar().findViewById(R.id.hueButton).isSelected());

        // the eighth swatch is blue 0xFF2196F3: red times it keeps 0x21 of red
        ((ViewGroup) bar().findViewById(R.id.colorSwatches)).getChildAt(7).performClick();
        click(R.id.ly_top_ok);
        // Read from the shared bitmap, so OK must carry the tint into the saved result.
        assertEquals(Color.rgb(0x21, 0, 0), ShareBitmapHolder.bitmap.getPixel(30, 20));
    }

    @Test
    public void okSharesTheEditedPicture() throws Exception {
        start();
        click(R.id.ly_top_ok);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        Bitmap shared = ShareBitmapHolder.bitmap;
        // The shared picture keeps the source width of 60 pixels.
        assertEquals(60, shared.getWidth());
        assertEquals(Color.RED, shared.getPixel(30, 20));
        assertTrue(grey(shared.getPixel(0, 0)));
    }

    @Test
    public void backAsksFirstCancelStaysConfirmCloses() throws Exception {
        start();
        click(R.id.ly_top_back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes only the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());

        click(R.id.ly_top_back);
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutAUri() {
        // Without a uri extra the activity shows the no_image toast and finishes during setup.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        assertEquals(controller.get().getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void randomShapesCoverOneToEleven() throws Exception {
        Set<Integer> seen = new HashSet<>();
        // Built but not set up, so only the random helper runs and no picture is loaded.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).get();
        // 2000 draws make missing one of 11 values practically impossible: the chance per value is
        // (10/11)^2000.
        for (int i = 0; i < 2000; i++) {
            int k = a.getRandomShapeNum();
            assertTrue(k >= 1 && k <= 11);
            seen.add(k);
        }
        // All eleven values must appear, so the range is 1 to 11 with both ends included.
        assertEquals(11, seen.size());
    }

    @Test
    public void paintFromEffectRevealsColourAndEraserFromColourGreys() throws Exception {
        start();
        click(R.id.ly_top_paint);
        // Paint opened from the effect starts grey even at the corner.
        assertTrue(grey(((ColorSplashView) content()).getResultBitmap().getPixel(1, 1)));
        // A stroke at x 1 reveals red there, where the effect had it grey.
        assertEquals(Color.RED, strokeAcrossMiddle().getPixel(1, 20));

        click(R.id.ly_bottom_color);
        // From the colour screen the eraser starts on the red picture.
        click(R.id.ly_top_eraser);
        assertTrue(content() instanceof ColorSplashView);
        assertEquals(Color.RED, ((ColorSplashView) content()).getResultBitmap().getPixel(30, 20));
        // The stroke only has to move away from pure red, not reach grey.
        assertNotEquals(Color.RED, strokeAcrossMiddle().getPixel(30, 20));
    }
}
