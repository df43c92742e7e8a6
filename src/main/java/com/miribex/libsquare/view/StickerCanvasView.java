package com.miribex.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.cyvirix.instatextview.textview.InstaTextInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers laid over the picture. A new sticker sits in the middle; touching one selects it (a
 * frame shows it) and dragging moves it. Touches beside every sticker pass through.
 */
public class StickerCanvasView extends View {

    /** Told when a sticker becomes selected or the selection is cleared. */
    public interface StickerCallBack {
        void onStickerSelected(boolean selected);
    }

    private static class Sticker {
        final Bitmap bitmap;
        final Matrix matrix = new Matrix();

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker selected;
    private float lastX;
    private float lastY;
    private StickerCallBack callBack;

    public StickerCanvasView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        this.callBack = callBack;
    }

    /** Adds the sticker in the middle, its longer side scaled to the initializer's sticker size. */
    public void addSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker(bitmap);
        // The longer side becomes the sticker size. If that is 200, a 400x100 bitmap scales by 0.5
        // to 200x50.
        float scale = InstaTextInitializer.getStickerSize() / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        sticker.matrix.postScale(scale, scale);
        // Scale first, then centre in view pixels: in a 1080x1080 view the 200x50 sticker lands at
        // (440, 515). Before layout the size is 0, so it is centred on the top-left corner.
        sticker.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        // Added last, so it is drawn on top and found first by findSticker.
        stickers.add(sticker);
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void clearSelection() {
        select(null);
    }

    /** Draws the stickers without the selection frame, as they go into a result picture. */
    public void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
        if (selected != null) {
            canvas.drawRect(bounds(selected), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on empty space clears the selection.
                select(findSticker(event.getX(), event.getY()));
                lastX = event.getX();
                lastY = event.getY();
                // Declining DOWN off every sticker lets the touch reach views below; no later
                // events of that gesture come here.
                return selected != null;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    selected.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            default:
                return selected != null;
        }
    }

    public void dispose() {
        for (Sticker sticker : stickers) {
            // The canvas owns the added bitmaps and recycles them here.
            sticker.bitmap.recycle();
        }
        stickers.clear();
        // Cleared directly, so the callback is not told.
        selected = null;
    }

    private void select(Sticker sticker) {
        // The callback hears only real changes; selecting the same sticker again is silent.
        boolean changed = sticker != selected;
        selected = sticker;
        if (changed) {
            invalidate();
            if (callBack != null) {
                callBack.onStickerSelected(sticker != null);
            }
        }
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (bounds(stickers.get(i)).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static RectF bounds(Sticker sticker) {
        RectF rect = new RectF(0, 0, sticker.bitmap.getWidth(), sticker.bitmap.getHeight());
        // mapRect gives the axis-aligned box of the mapped corners, used for both hit tests and
        // the frame.
        sticker.matrix.mapRect(rect);
        return rect;
    }
}
