package org.cyvirix.instafilter.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.cyvirix.lib.resource.WBRes;

/** A named colour filter: a colour matrix applied to every pixel of a picture. */
public class FilterRes extends WBRes {
    private final ColorMatrix colorMatrix;

    public FilterRes(String name, ColorMatrix colorMatrix) {
        setName(name);
        this.colorMatrix = colorMatrix;
    }

    /** A new bitmap holding the picture with this filter applied. */
    public Bitmap apply(Bitmap src) {
        // Always a new ARGB_8888 bitmap of the same size. The source is left as it is, and the
        // caller owns the result.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }
}
