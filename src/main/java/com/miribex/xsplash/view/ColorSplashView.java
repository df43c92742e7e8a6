package com.miribex.xsplash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.cyvirix.lib.screen.ScreenInfoUtil;

/**
 * Two pictures of one size on top of each other. The upper one is shown; the finger paints a mask
 * through which the lower one shows. In lower mode (the default) a stroke reveals the lower
 * picture, in upper mode it paints the upper one back. Reversing swaps the painted and the
 * unpainted parts. The picture is fitted into the view, centred.
 */
public class ColorSplashView extends View {

    private Bitmap upperBitmap;
    private Bitmap lowerBitmap;
    // Picture-sized mask, opaque where the finger has painted the lower picture in.
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Bitmap resultBitmap;

    private boolean lowerMode = true;
    // Reversed: the lower picture shows where the mask is NOT painted.
    private boolean reverse = false;
    private float brushSize;

    /**
     * Filtering smooths scaled drawing, because the view scales both pictures and the lower one is
     * stretched to the upper's size.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix drawMatrix = new Matrix();
    private final Matrix touchMatrix = new Matrix();
    private float drawScale = 1f;
    private float lastX;
    private float lastY;

    public ColorSplashView(Context context) {
        super(context);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        // Only the brush's alpha matters, since drawLayers uses the mask by its alpha.
        brushPaint.setColor(0xFF000000);
        // The default brush is style 1, 8dp wide.
        setPaintBrushStyle(1);
    }

    /** The upper picture is shown, the lower one is painted in; the painted mask starts empty. */
    public void setSrcBitmap(Bitmap upper, Bitmap lower) {
        upperBitmap = upper;
        lowerBitmap = lower;
        // A new picture always starts over with an empty mask the size of the upper picture. With
        // a null upper picture there is no mask, and touches are ignored.
        recycle(maskBitmap);
        maskBitmap = null;
        maskCanvas = null;
        if (upper != null) {
            // ARGB_8888 gives the mask an alpha channel. A new bitmap is transparent, meaning
            // nothing is painted.
            maskBitmap = Bitmap.createBitmap(upper.getWidth(), upper.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        }
        invalidate();
    }

    /** Strokes paint the upper picture back. */
    public void setShowUpperMode() {
        lowerMode = false;
    }

    /** Strokes reveal the lower picture. */
    public void setShowLowerMode() {
        lowerMode = true;
    }

    /** Tells the view whether its painted parts are reversed now. */
    public void setReverse(boolean reverse) {
        // Sets the flag without redrawing, unlike setReversePathMode.
        this.reverse = reverse;
    }

    /** Swaps the painted and the unpainted parts. */
    public void setReversePathMode() {
        reverse = !reverse;
        invalidate();
    }

    /** Brush styles 1, 2, 3... are brushes 8dp, 16dp, 24dp... wide. */
    public void setPaintBrushStyle(int style) {
        // For example, style 2 gives 16dp in screen pixels. onTouchEvent divides by drawScale so
        // the stroke keeps this width on screen.
        brushSize = ScreenInfoUtil.dip2px(getContext(), 8f * style);
    }

    /** The edited picture at the picture's size; the view keeps it (copy it to keep it). */
    public Bitmap getResultBitmap() {
        if (upperBitmap == null || upperBitmap.isRecycled()) {
            return null;
        }
        // Reused while its size matches the upper picture; another size gets a new bitmap.
        if (resultBitmap == null || resultBitmap.isRecycled()
                || resultBitmap.getWidth() != upperBitmap.getWidth()
                || resultBitmap.getHeight() != upperBitmap.getHeight()) {
            recycle(resultBitmap);
            resultBitmap = Bitmap.createBitmap(upperBitmap.getWidth(), upperBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Cleared first so nothing from an earlier result remains where the layers leave
        // transparency.
        resultBitmap.eraseColor(Color.TRANSPARENT);
        drawLayers(new Canvas(resultBitmap));
        return resultBitmap;
    }

    /** Frees the mask and the result; the two pictures belong to the caller. */
    public void release() {
        recycle(maskBitmap);
        recycle(resultBitmap);
        maskBitmap = null;
        maskCanvas = null;
        resultBitmap = null;
        // The pictures are only dropped here, never recycled.
        upperBitmap = null;
        lowerBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!updateMatrix()) {
            return;
        }
        canvas.save();
        canvas.concat(drawMatrix);
        drawLayers(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored without a mask or before layout. Returning false on ACTION_DOWN
        // means the rest of that gesture is not delivered.
        if (maskCanvas == null || !updateMatrix()) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        // Maps the screen point into picture pixels, so the stroke lands on the mask under the
        // finger.
        drawMatrix.invert(touchMatrix);
        touchMatrix.mapPoints(p);
        // For example, a 48px brush at drawScale 0.5 gives a 96px stroke in the picture, which is
        // 48px on screen.
        brushPaint.setStrokeWidth(brushSize / drawScale);
        // In upper mode, CLEAR erases the mask so the upper picture shows there again. A null
        // xfermode paints the mask opaque.
        brushPaint.setXfermode(lowerMode ? null : new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                maskCanvas.drawPoint(p[0], p[1], brushPaint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Starts from the point ACTION_DOWN or the last move stored.
                maskCanvas.drawLine(lastX, lastY, p[0], p[1], brushPaint);
                break;
            // Up, cancel and other actions paint nothing, but the gesture stays consumed.
            default:
                return true;
        }
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return true;
    }

    private void drawLayers(Canvas canvas) {
        int w = upperBitmap.getWidth();
        int h = upperBitmap.getHeight();
        canvas.drawBitmap(upperBitmap, 0, 0, bitmapPaint);
        if (lowerBitmap == null || lowerBitmap.isRecycled() || maskBitmap == null) {
            return;
        }
        // An offscreen layer makes the mask's xfermode act on the lower picture only, not on the
        // upper one drawn below it.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        // The lower picture is stretched to the upper one's size, whatever its own size is.
        canvas.drawBitmap(lowerBitmap, null, new Rect(0, 0, w, h), bitmapPaint);
        // DST_IN keeps the lower picture where the mask is painted; DST_OUT keeps it where the
        // mask is not.
        maskPaint.setXfermode(new PorterDuffXfermode(reverse ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }

    // Fits the picture into the view, centred; false while there is nothing to draw.
    private boolean updateMatrix() {
        if (upperBitmap == null || upperBitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // For example, a 1080x1920 view and a 1000x500 picture give min(1.08, 3.84) = 1.08. The
        // picture is drawn at 1080x540 and moved down (1920 - 540) / 2 = 690.
        drawScale = Math.min(getWidth() / (float) upperBitmap.getWidth(),
                getHeight() / (float) upperBitmap.getHeight());
        drawMatrix.setScale(drawScale, drawScale);
        drawMatrix.postTranslate((getWidth() - upperBitmap.getWidth() * drawScale) / 2f,
                (getHeight() - upperBitmap.getHeight() * drawScale) / 2f);
        return true;
    }

    /**
     * Skips null and already recycled bitmaps, so release can run more than once.
     */
    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
