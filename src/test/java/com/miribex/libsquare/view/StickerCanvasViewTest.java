package com.miribex.libsquare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.collage.widget.label.ISInstaTextView;

import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * mdpi makes density 1, so dip sizes equal pixels and the positions below hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasViewTest {

    private static boolean touch(View view, int action, float x, float y) {
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        ((StickerCanvasView) view).drawStickers(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void stickerIsDraggedAndBackFirstClearsItsSelection() {
        Context context = RuntimeEnvironment.getApplication();
        InstaTextInitializer.init(context);
        StickerCanvasView canvas = new StickerCanvasView(context);
        canvas.layout(0, 0, 300, 300);
        ISInstaTextView textView = new ISInstaTextView(context, null);
        textView.getShowTextView().setStickerCanvasView(canvas);
        canvas.setStickerCallBack(textView.getShowTextView());
        Bitmap sticker = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.GREEN);
        textView.getShowTextView().addSticker(sticker);

        // The 96px sticker sits in the middle: 102..198.
        assertFalse(touch(canvas, MotionEvent.ACTION_DOWN, 20, 20));
        assertTrue(touch(canvas, MotionEvent.ACTION_DOWN, 150, 150));
        // Moves by 80 px, so the sticker spans 182..278: x 120 becomes empty and x 270 green.
        touch(canvas, MotionEvent.ACTION_MOVE, 230, 150);
        touch(canvas, MotionEvent.ACTION_UP, 230, 150);
        // 0 is fully transparent: nothing is drawn there any more.
        assertEquals(0, pixel(canvas, 120, 150));
        assertEquals(Color.GREEN, pixel(canvas, 270, 150));

        // The first back only clears the selection and is consumed; the second has nothing to
        // handle. The sticker itself stays.
        assertTrue(textView.handleBackKey());
        assertFalse(textView.handleBackKey());
        assertEquals(1, textView.getShowTextView().getStickerCount());
    }
}
