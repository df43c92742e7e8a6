package com.miribex.xsplash.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.miribex.libsquare.view.SquareView;
import com.miribex.libsquare.view.StickerCanvasView;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;

/**
 * The snap editor's picture: the picture fitted inside the view over a blurred, scaled copy of it
 * that fills the view, with the sticker canvas and then the layout's children (the caption bar) on
 * top. The picture is the caller's bitmap; the filtered copy and the blurred background belong to
 * this view.
 */
public class SnapPicView extends SquareView {
    /** Longer side of the small copy the background is blurred from. */
    private static final int BLUR_SIZE = 64;
    /** Box blur radius, in pixels of the small copy, at blur level 1. */
    private static final int MAX_BLUR_RADIUS = 8;

    private final StickerCanvasView stickerCanvasView;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint picPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap picture;
    private Bitmap shownPicture;
    private Bitmap background;
    private ValueAnimator blurAnimator;
    private boolean overlapping;
    private boolean featherBitmap;
    private boolean shadow;

    public SnapPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default. This flag makes the picture draw beneath the children.
        setWillNotDraw(false);
        stickerCanvasView = new StickerCanvasView(context);
        addView(stickerCanvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPicture(Bitmap bitmap) {
        // Must run before picture changes. It recycles shownPicture only when it differs from
        // picture, so the caller's bitmap is never recycled.
        releaseShownPicture();
        picture = bitmap;
        shownPicture = bitmap;
        invalidate();
    }

    /** Blurs the background to level (0..1) to; animated, it goes there step by step from level from. */
    public void setBlurBackground(float from, final float to, boolean animated) {
        // The previous animation is cancelled so two of them don't both write the background.
        if (blurAnimator != null) {
            blurAnimator.cancel();
            blurAnimator = null;
        }
        if (!animated) {
            // blur needs a picture; it reads picture's size.
            setBackgroundBitmap(blur(picture, to));
            return;
        }
        blurAnimator = ValueAnimator.ofFloat(from, to);
        blurAnimator.setDuration(300);
        blurAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame makes a new small bitmap, and setBackgroundBitmap recycles the
                // previous one.
                setBackgroundBitmap(blur(picture, (Float) animation.getAnimatedValue()));
            }
        });
        blurAnimator.start();
    }

    /** On, the picture fills the whole view instead of fitting inside it. */
    public void setOverlapping(boolean overlapping) {
        this.overlapping = overlapping;
    }

    /** On, the picture's edges are drawn soft. */
    public void setFeatherBitmap(boolean featherBitmap) {
        this.featherBitmap = featherBitmap;
    }

    /** On, the picture casts a shadow onto the background. */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    /** Redraws with the current effect settings. */
    public void refresh() {
        // Feather and shadow are sized in dp, so they look alike on every screen density.
        float density = getResources().getDisplayMetrics().density;
        picPaint.setMaskFilter(featherBitmap ? new BlurMaskFilter(8 * density, BlurMaskFilter.Blur.NORMAL) : null);
        if (shadow) {
            picPaint.setShadowLayer(6 * density, 0, 2 * density, 0x80000000);
        } else {
            picPaint.clearShadowLayer();
        }
        invalidate();
    }

    /** Applies the filter to the picture off the main thread, then shows it and tells the listener. */
    public void setFilter(final FilterRes filter, final OnFilterFinishedListener listener) {
        // Without a picture there is nothing to filter; the listener is told at once.
        if (picture == null) {
            if (listener != null) {
                listener.postFinished();
            }
            return;
        }
        // picture is captured here and compared again on the main thread, to see whether it
        // changed during filtering.
        final Bitmap source = picture;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap filtered = filter.apply(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the picture was replaced or disposed meanwhile, the filtered copy
                        // belongs to nothing and is recycled. The listener is told either way.
                        if (source == picture) {
                            releaseShownPicture();
                            shownPicture = filtered;
                            invalidate();
                        } else {
                            filtered.recycle();
                        }
                        if (listener != null) {
                            listener.postFinished();
                        }
                    }
                });
            }
        }).start();
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    /**
     * Renders background, picture, stickers and caption as they show, scaled to size pixels wide,
     * and hands the result to the listener; without a picture or laid-out size, or out of memory,
     * it fails.
     */
    public void requestResultBitmap(int size) {
        if (shownPicture == null || getWidth() <= 0 || getHeight() <= 0) {
            resultBitmapListener.onGetResultBitmapFailed();
            return;
        }
        Bitmap result;
        try {
            // Example: a view 540x720 with size 1080 gives scale 2 and a 1080x1440 result.
            float scale = size / (float) getWidth();
            result = Bitmap.createBitmap(size, Math.round(getHeight() * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.scale(scale, scale);
            drawPicture(canvas);
            // The order matches the screen: picture, stickers, then the children on top.
            stickerCanvasView.drawStickers(canvas);
            // The views laid over the picture inside this one (the caption bar) show in the result.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != stickerCanvasView) {
                    // The sticker view is skipped here because drawStickers has already drawn it.
                    drawChild(canvas, getChildAt(i), getDrawingTime());
                }
            }
        } catch (OutOfMemoryError e) {
            resultBitmapListener.onGetResultBitmapFailed();
            return;
        }
        resultBitmapListener.onGetResultBitmap(result);
    }

    public void dispose() {
        if (blurAnimator != null) {
            blurAnimator.cancel();
            blurAnimator = null;
        }
        // Only bitmaps this view made are recycled. The caller's picture is only let go.
        releaseShownPicture();
        setBackgroundBitmap(null);
        picture = null;
        shownPicture = null;
        stickerCanvasView.dispose();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPicture(canvas);
    }

    private void drawPicture(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (background != null) {
            // The background always covers the view, cropped at the sides. The picture fits inside
            // unless overlapping is on.
            canvas.drawBitmap(background, bounds(background), placeIn(background, w, h, true), paint);
        }
        if (shownPicture != null) {
            canvas.drawBitmap(shownPicture, bounds(shownPicture), placeIn(shownPicture, w, h, overlapping), picPaint);
        }
    }

    private static Rect bounds(Bitmap bitmap) {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** The bitmap's rectangle centred in w x h: covering it all (fill) or fitted inside it. */
    private static RectF placeIn(Bitmap bitmap, int w, int h, boolean fill) {
        float sx = w / (float) bitmap.getWidth();
        float sy = h / (float) bitmap.getHeight();
        // Example: 1000x500 into 600x600 gives sx 0.6 and sy 1.2. Fit uses 0.6, giving 600x300
        // from y 150; fill uses 1.2, giving 1200x600 from x −300.
        float scale = fill ? Math.max(sx, sy) : Math.min(sx, sy);
        float bw = bitmap.getWidth() * scale;
        float bh = bitmap.getHeight() * scale;
        return new RectF((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
    }

    private void setBackgroundBitmap(Bitmap bitmap) {
        if (background != null) {
            background.recycle();
        }
        background = bitmap;
        invalidate();
    }

    private void releaseShownPicture() {
        if (shownPicture != null && shownPicture != picture) {
            shownPicture.recycle();
        }
    }

    /** A small copy of the picture, box-blurred in both directions by a radius that grows with level. */
    static Bitmap blur(Bitmap src, float level) {
        // Example: 4000x3000 gives scale 0.016, so the small copy is 64x48. Blurring this few
        // pixels keeps each animation frame cheap.
        float scale = BLUR_SIZE / (float) Math.max(src.getWidth(), src.getHeight());
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
        // A mutable ARGB_8888 copy is needed for setPixels. The scaled bitmap is recycled only
        // when it is not src itself, so the caller's picture survives.
        Bitmap small = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (scaled != src) {
            scaled.recycle();
        }
        // Level 0 gives radius 0, so no blur; 0.5 gives 4; 1 gives 8.
        int radius = Math.round(level * MAX_BLUR_RADIUS);
        if (radius > 0) {
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            // Rows first (length w, pixels 1 apart, rows w apart), then columns (length h, pixels
            // w apart, columns 1 apart).
            boxBlur(pixels, w, h, radius, 1, w);
            boxBlur(pixels, h, w, radius, w, 1);
            small.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        return small;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction: lines of length
     * n, step apart inside a line, next apart between lines; edges repeat the border pixel.
     */
    private static void boxBlur(int[] pixels, int n, int lines, int radius, int step, int next) {
        // Each average reads from this copy of the line, not from pixels already overwritten in
        // the same pass.
        int[] line = new int[n];
        // Every average takes exactly 2·radius+1 samples, because clamped indices repeat the
        // border pixel.
        int count = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            int start = l * next;
            for (int i = 0; i < n; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int c = line[Math.min(n - 1, Math.max(0, i + k))];
                    // >>> keeps alpha within 0..255, where >> would carry the sign into it.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                pixels[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
