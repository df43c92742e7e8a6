package com.miribex.xsplash.part.barview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.miribex.xsplash.R;
import com.miribex.xsplash.res.EffectRes;

import org.cyvirix.lib.resource.WBImageRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectBarViewTest {

    private Context context;
    private EffectBarView bar;
    /**
     * Listener calls are recorded in order, repeats included.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        bar = new EffectBarView(context);
        bar.setOnSplashBarChangeListener(new EffectBarView.SplashBarChangeListener() {
            @Override
            public void clickSplash(int id) {
                calls.add("splash" + id);
            }

            @Override
            public void clickOriFunc() {
                calls.add("ori");
            }
        });
    }

    /**
     * Compares drawables by one drawn pixel, not by object. Two drawables with the same colour at
     * (1,1) count as equal.
     */
    static int colorOf(Drawable d) {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 4, 4);
        d.draw(new Canvas(b));
        return b.getPixel(1, 1);
    }

    private int colorOf(int resId) {
        return colorOf(context.getDrawable(resId));
    }

    private EffectSelectView shape(int id) {
        return bar.findViewById(id);
    }

    @Test
    public void tappingShapesMovesTheHighlightAndReportsTheShape() {
        shape(R.id.shape3).performClick();
        shape(R.id.shape5).performClick();
        // Tapping the already selected shape is still reported.
        shape(R.id.shape5).performClick();

        assertEquals(List.of("splash3", "splash5", "splash5"), calls);
        assertEquals(colorOf(R.drawable.splash_s_05), colorOf(shape(R.id.shape5).getDrawable()));
        assertTrue(shape(R.id.shape5).isSelected());
        // The shape that was highlighted before returns to its plain image and loses its selected
        // state.
        assertEquals(colorOf(R.drawable.splash03), colorOf(shape(R.id.shape3).getDrawable()));
        assertFalse(shape(R.id.shape3).isSelected());
    }

    @Test
    public void selectShapeMarksOnlyThatShapeAndOriginalClearsIt() {
        // selectShape highlights only shape 11; shape 1 stays plain.
        bar.selectShape(11);
        assertEquals(colorOf(R.drawable.splash_s_11), colorOf(shape(R.id.shape11).getDrawable()));
        assertEquals(colorOf(R.drawable.splash01), colorOf(shape(R.id.shape1).getDrawable()));

        bar.findViewById(R.id.ly_ori).performClick();
        assertEquals(List.of("ori"), calls);

        // showOriginal(false) clears the shape highlight and gives img_ori splash_s_00.
        // showOriginal(true) gives it splash00.
        bar.showOriginal(false);
        assertEquals(colorOf(R.drawable.splash11), colorOf(shape(R.id.shape11).getDrawable()));
        assertEquals(colorOf(R.drawable.splash_s_00), colorOf(bar.findViewById(R.id.img_ori).getBackground()));
        bar.showOriginal(true);
        assertEquals(colorOf(R.drawable.splash00), colorOf(bar.findViewById(R.id.img_ori).getBackground()));
    }

    @Test
    public void aBarDeclaredInALayoutHasItsShapes() {
        // The constructor used for layout inflation must build the shapes too.
        EffectBarView declared = new EffectBarView(context, Robolectric.buildAttributeSet().build());
        declared.selectShape(2);
        assertEquals(colorOf(R.drawable.splash_s_02), colorOf(((EffectSelectView) declared.findViewById(R.id.shape2)).getDrawable()));
    }

    @Test
    public void aRowReusedForAnEffectItemDropsTheImageItShowed() {
        WBImageRes image = new WBImageRes();
        image.setSelectedIconFileName("effect/effect_01_s.png");
        // The listener ignores all seven arguments.
        EffectRes effect = new EffectRes((c, badge, layoutNew, title, layoutHot, subtitle, layoutLocked) -> { });
        EffectBarViewAdapter adapter = new EffectBarViewAdapter(context, List.of(image, effect));
        EffectBarViewAdapter.ItemViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        assertNotNull(((BitmapDrawable) row.ivThumb.getDrawable()).getBitmap());

        // Rebinding the row to the effect item leaves a BitmapDrawable with no bitmap. The image
        // from position 0 does not carry over.
        adapter.onBindViewHolder(row, 1);
        assertNull(((BitmapDrawable) row.ivThumb.getDrawable()).getBitmap());
    }
}
