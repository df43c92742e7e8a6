package com.miribex.xsplash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

/**
 * Shows the picture with one of 21 colour-splash effects: the picture keeps its colour inside the
 * effect's shape and the rest goes grey. The view draws the picture scaled by the preview scale;
 * drawOnCanvas draws it at the picture's full size.
 */
public class EffectView extends View {

    private Bitmap bitmap;
    private float scale;
    private int effect = 1;

    private final Paint greyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint colorPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EffectView(Context context) {
        super(context);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        greyPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // SRC_IN keeps the coloured picture only where the layer below already has alpha, which is
        // the drawn shape, scaled by that alpha.
        colorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /** The picture (the view does not own it) and the scale it is shown at. */
    public void setImageBitmap(Bitmap bitmap, float scale) {
        this.bitmap = bitmap;
        this.scale = scale;
        invalidate();
    }

    /** Effects 1..21. */
    public void setEffect(int effect) {
        this.effect = effect;
        invalidate();
    }

    public void release() {
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // drawOnCanvas works in the picture's full-size coordinates; this scale maps them to the
        // preview. save/restore keeps the scale from outlasting the draw.
        canvas.scale(scale, scale);
        drawOnCanvas(canvas);
        canvas.restore();
    }

    /** Draws the picture with the effect at the picture's full size. */
    public void drawOnCanvas(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The grey picture covers everything first, and the coloured part is laid over it.
        canvas.drawBitmap(bitmap, 0, 0, greyPaint);
        // The shape and the coloured picture need their own layer. Drawn straight onto the canvas,
        // SRC_IN would meet the opaque grey picture, and colour would show everywhere.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        drawShape(canvas, w, h);
        canvas.drawBitmap(bitmap, 0, 0, colorPaint);
        canvas.restoreToCount(layer);
    }

    // Draws the effect's shape opaque; the coloured picture is then kept only inside it.
    private void drawShape(Canvas canvas, float w, float h) {
        // Shape sizes come from the shorter side, so circles and squares stay round and square on
        // any aspect ratio.
        float s = Math.min(w, h);
        float cx = w / 2f;
        float cy = h / 2f;
        // Cleared each draw. Otherwise the gradient from effects 18 and 19 would stay on the
        // shared paint for the next effect.
        shapePaint.setShader(null);
        Path path = new Path();
        switch (effect) {
            case 1: // circle
                path.addCircle(cx, cy, s * 0.35f, Path.Direction.CW);
                break;
            case 2: // wide ellipse
                path.addOval(new RectF(w * 0.1f, h * 0.25f, w * 0.9f, h * 0.75f), Path.Direction.CW);
                break;
            case 3: // square
                path.addRect(cx - s * 0.3f, cy - s * 0.3f, cx + s * 0.3f, cy + s * 0.3f, Path.Direction.CW);
                break;
            case 4: // rounded frame
                path.addRoundRect(new RectF(w * 0.15f, h * 0.15f, w * 0.85f, h * 0.85f), s * 0.1f, s * 0.1f, Path.Direction.CW);
                break;
            case 5: // heart
                float r = s * 0.4f;
                path.moveTo(cx, cy + r);
                path.cubicTo(cx - r * 1.6f, cy - r * 0.1f, cx - r * 0.7f, cy - r * 1.2f, cx, cy - r * 0.45f);
                path.cubicTo(cx + r * 0.7f, cy - r * 1.2f, cx + r * 1.6f, cy - r * 0.1f, cx, cy + r);
                path.close();
                break;
            case 6: // five-pointed star
                addStar(path, cx, cy, s * 0.42f, s * 0.17f, 5);
                break;
            case 7: // diamond
                addPolygon(path, cx, cy, s * 0.42f, 4, 0f);
                break;
            case 8: // triangle
                addPolygon(path, cx, cy, s * 0.42f, 3, 0f);
                break;
            case 9: // hexagon
                addPolygon(path, cx, cy, s * 0.4f, 6, 30f);
                break;
            case 10: // horizontal band
                path.addRect(0, h / 3f, w, h * 2f / 3f, Path.Direction.CW);
                break;
            case 11: // vertical band
                path.addRect(w / 3f, 0, w * 2f / 3f, h, Path.Direction.CW);
                break;
            case 12: // diagonal band
                path.moveTo(0, 0);
                path.lineTo(w * 0.3f, 0);
                path.lineTo(w, h * 0.7f);
                path.lineTo(w, h);
                path.lineTo(w * 0.7f, h);
                path.lineTo(0, h * 0.3f);
                path.close();
                break;
            case 13: // left half
                path.addRect(0, 0, cx, h, Path.Direction.CW);
                break;
            case 14: // upper half
                path.addRect(0, 0, w, cy, Path.Direction.CW);
                break;
            case 15: // ring
                // Both circles run clockwise. With the default winding the inner one would be
                // filled too; EVEN_ODD leaves it empty, which makes the ring.
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addCircle(cx, cy, s * 0.42f, Path.Direction.CW);
                path.addCircle(cx, cy, s * 0.25f, Path.Direction.CW);
                break;
            case 16: // cross
                path.addRect(cx - s * 0.12f, 0, cx + s * 0.12f, h, Path.Direction.CW);
                path.addRect(0, cy - s * 0.12f, w, cy + s * 0.12f, Path.Direction.CW);
                break;
            case 17: // three bubbles
                path.addCircle(w * 0.3f, h * 0.35f, s * 0.18f, Path.Direction.CW);
                path.addCircle(w * 0.68f, h * 0.45f, s * 0.22f, Path.Direction.CW);
                path.addCircle(w * 0.42f, h * 0.72f, s * 0.14f, Path.Direction.CW);
                break;
            case 18: // soft spot: colour fades out from the centre
                // Alpha is opaque out to 40% of the radius (s/2), then fades to none at the rim
                // and beyond. The colour blends into grey by that amount.
                shapePaint.setShader(new RadialGradient(cx, cy, s * 0.5f,
                        new int[]{0xFF000000, 0xFF000000, 0x00000000}, new float[]{0f, 0.4f, 1f}, Shader.TileMode.CLAMP));
                path.addRect(0, 0, w, h, Path.Direction.CW);
                break;
            case 19: // fade: colour on the left fading to grey on the right
                // With CLAMP, the left third is fully coloured and the right third fully grey.
                shapePaint.setShader(new LinearGradient(w / 3f, 0, w * 2f / 3f, 0, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP));
                path.addRect(0, 0, w, h, Path.Direction.CW);
                break;
            case 20: // grey hole: colour everywhere but a centre circle
                // EVEN_ODD cuts the circle out of the full rectangle, so the centre stays grey.
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, w, h, Path.Direction.CW);
                path.addCircle(cx, cy, s * 0.3f, Path.Direction.CW);
                break;
            // Also catches any value outside 1..20.
            default: // 21: vertical stripes
                for (int i = 0; i < 5; i++) {
                    // Stripes sit on even ninths: i=0 covers 0..w/9 and i=4 covers 8w/9..w. That
                    // gives five coloured stripes with four grey gaps.
                    path.addRect(w * (2 * i) / 9f, 0, w * (2 * i + 1) / 9f, h, Path.Direction.CW);
                }
                break;
        }
        canvas.drawPath(path, shapePaint);
    }

    private static void addPolygon(Path path, float cx, float cy, float radius, int sides, float startDegrees) {
        for (int i = 0; i < sides; i++) {
            // The −90 puts the first vertex straight up, because y grows downward. Effect 7 gets
            // points up, right, down and left; effect 9's 30° start gives flat top and bottom
            // edges.
            double a = Math.toRadians(startDegrees - 90 + 360.0 * i / sides);
            float x = cx + (float) (radius * Math.cos(a));
            float y = cy + (float) (radius * Math.sin(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    private static void addStar(Path path, float cx, float cy, float outer, float inner, int points) {
        for (int i = 0; i < points * 2; i++) {
            // Vertices alternate outer and inner, 36° apart for five points. Even i are tips, so
            // the first tip points up.
            float radius = i % 2 == 0 ? outer : inner;
            double a = Math.toRadians(-90 + 180.0 * i / points);
            float x = cx + (float) (radius * Math.cos(a));
            float y = cy + (float) (radius * Math.sin(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
