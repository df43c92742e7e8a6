package com.miribex.libsquare.uiview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.cyvirix.instafilter.res.FilterRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Native graphics so bitmaps hold real pixels for getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareUiFilterToolBarViewTest {

    /**
     * One pixel is enough to check a colour matrix exactly.
     */
    private static int filtered(FilterRes filter, int color) {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.eraseColor(color);
        return filter.apply(pixel).getPixel(0, 0);
    }

    @Test
    public void filtersStartWithOriginalAndRecolourByTheirMatrices() {
        List<FilterRes> filters = SquareUiFilterToolBarView.createFilters();
        assertEquals("Original", filters.get(0).getName());
        int colour = Color.rgb(200, 100, 50);
        assertEquals(colour, filtered(filters.get(0), colour));
        // Mono: luminance 0.213 r + 0.715 g + 0.072 b in every channel.
        int mono = filtered(filters.get(1), Color.RED);
        // 0.213 × 255 = 54.3; the tolerance of 1 allows for rounding.
        assertEquals(54, Color.red(mono), 1);
        assertEquals(Color.red(mono), Color.blue(mono));
        // Sepia: white turns yellowish (red and green clamp at 255).
        int sepia = filtered(filters.get(2), Color.WHITE);
        assertEquals(Color.rgb(255, 255, 239), sepia);
        // Mid grey shows the shift alone: warm adds 15 to red and takes 15 from blue; cool does
        // the reverse. Index 3 is not checked here.
        int warm = filtered(filters.get(4), Color.rgb(100, 100, 100));
        assertEquals(Color.rgb(115, 100, 85), warm);
        int cool = filtered(filters.get(5), Color.rgb(100, 100, 100));
        assertEquals(Color.rgb(85, 100, 115), cool);
    }
}
