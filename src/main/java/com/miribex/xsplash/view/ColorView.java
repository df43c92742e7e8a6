package com.miribex.xsplash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture tinted by the filter colour (each channel multiplied by it, so white leaves the
 * picture as it is), fitted into the view, centred. Touch modes: 0 does nothing, 1 a horizontal
 * drag moves the tint's hue, 2 (the straw) takes the picture's colour under the finger as the tint.
 */
public class ColorView extends View {

    public interface OnColorViewGetBitmapListener {
        void onResultBitmap(Bitmap bitmap);

        void onSplashBitmap(Bitmap bitmap);
    }

    private OnColorViewGetBitmapListener listener;
    private Bitmap bitmap;
    private boolean isLoadOri;
    private int filterColor = Color.WHITE;
    private int curColorViewMode = 0;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix drawMatrix = new Matrix();
    private final Matrix touchMatrix = new Matrix();
    private final float[] downHsv = new float[3];
    private float downX;

    public ColorView(Context context) {
        super(context);
    }

    public void setOnColorViewGetBitmapListener(OnColorViewGetBitmapListener listener) {
        this.listener = listener;
    }

    /** isOriginal tells whether the picture is the unedited source. */
    public void setImage(Bitmap bitmap, boolean isOriginal) {
        this.bitmap = bitmap;
        this.isLoadOri = isOriginal;
        invalidate();
    }

    public boolean getIsLoadOri() {
        return isLoadOri;
    }

    public void setFilterColor(int color) {
        filterColor = color;
        paint.setColorFilter(new LightingColorFilter(color, 0));
        invalidate();
    }

    public int getCurColorViewMode() {
        return curColorViewMode;
    }

    public void setCurColorViewMode(int mode) {
        curColorViewMode = mode;
    }

    /**
     * Renders the tinted picture at its full size and hands it to onResultBitmap (share) or
     * onSplashBitmap, posted to the main thread.
     */
    public void requestResultBitmap(final boolean share) {
        if (bitmap == null || bitmap.isRecycled() || listener == null) {
            return;
        }
        // The result is built at the picture's own size, not the view's, through the same paint,
        // so it carries the current tint. Each call makes a new bitmap, which the listener
        // receives.
        final Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        final OnColorViewGetBitmapListener l = listener;
        // Always posted, even from the main thread, so the listener runs only after this call has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (share) {
                    l.onResultBitmap(result);
                } else {
                    l.onSplashBitmap(result);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (updateMatrix()) {
            canvas.drawBitmap(bitmap, drawMatrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When false is returned for ACTION_DOWN, the rest of that gesture is not delivered. In
        // mode 0, or with nothing drawn, touches go through to the views behind.
        if (curColorViewMode == 0 || !updateMatrix()) {
            return false;
        }
        int action = event.getActionMasked();
        if (curColorViewMode == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                // Drags are measured from the tint at touch-down, so move events don't add up.
                // Each move recomputes the hue from this start.
                Color.colorToHSV(filterColor, downHsv);
                // White and greys have no hue: the drag starts from a full colour.
                if (downHsv[1] == 0f) {
                    downHsv[1] = 1f;
                    downHsv[2] = 1f;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                float[] hsv = downHsv.clone();
                // A drag across the whole view width turns the hue by 360°. Example: width 1080,
                // moved −270 px from hue 30 → −60; % 360 gives −60, and (+360) % 360 gives 300.
                // The second modulo keeps left drags within 0..360.
                hsv[0] = ((hsv[0] + (event.getX() - downX) / getWidth() * 360f) % 360f + 360f) % 360f;
                setFilterColor(Color.HSVToColor(hsv));
            }
        } else if (curColorViewMode == 2
                && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            float[] p = {event.getX(), event.getY()};
            drawMatrix.invert(touchMatrix);
            touchMatrix.mapPoints(p);
            int x = (int) p[0];
            int y = (int) p[1];
            // Touches in the margins around the fitted picture map outside it and are ignored.
            if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                setFilterColor(bitmap.getPixel(x, y));
            }
        }
        return true;
    }

    // Fits the picture into the view, centred; false while there is nothing to draw.
    private boolean updateMatrix() {
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Example: view 1080x1920 with picture 2000x1000: s = min(0.54, 1.92) = 0.54. The picture
        // shows at 1080x540, moved down (1920 − 540) / 2 = 690.
        float s = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        drawMatrix.setScale(s, s);
        drawMatrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2f,
                (getHeight() - bitmap.getHeight() * s) / 2f);
        return true;
    }
}
