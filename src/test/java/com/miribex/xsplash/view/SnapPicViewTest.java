package com.miribex.xsplash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.miribex.libsquare.view.SquareView;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import android.graphics.ColorMatrix;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapPicViewTest {
    private Bitmap result;
    private boolean failed;
    private boolean filtered;

    /**
     * Lays the view out at an exact size and keeps the listener's callbacks in fields.
     */
    private SnapPicView layOut(int w, int h) {
        Context context = RuntimeEnvironment.getApplication();
        SnapPicView view = new SnapPicView(context, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        view.setOnGetResultBitmapListener(new SquareView.OnGetResultBitmapListener() {
            @Override
            public void onGetResultBitmap(Bitmap bitmap) {
                result = bitmap;
            }

            @Override
            public void onGetResultBitmapFailed() {
                failed = true;
            }
        });
        return view;
    }

    @Test
    public void resultHoldsBlurredBackgroundFilteredPictureAndStickersAtTheRequestedWidth() throws Exception {
        SnapPicView view = layOut(300, 300);
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        view.setPicture(picture);
        view.setBlurBackground(0, 0.5f, false);
        ColorMatrix mono = new ColorMatrix();
        mono.setSaturation(0);
        view.setFilter(new FilterRes("Mono", mono), new OnFilterFinishedListener() {
            @Override
            public void postFinished() {
                filtered = true;
            }
        });
        // The filter finishes asynchronously. Idle the main looper for up to about 2 s (200 x 10
        // ms) until postFinished runs.
        for (int i = 0; i < 200 && !filtered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        InstaTextInitializer.init(RuntimeEnvironment.getApplication());
        Bitmap sticker = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.GREEN);
        view.getStickerCanvasView().addSticker(sticker);

        // 600 for a 300-pixel view, so every view pixel becomes 2x2 in the result.
        view.requestResultBitmap(600);

        assertEquals(600, result.getWidth());
        assertEquals(600, result.getHeight());
        // The sticker sits at the centre, above picture and background.
        assertEquals(Color.GREEN, result.getPixel(300, 300));
        int grey = result.getPixel(60, 300);
        assertEquals(Color.red(grey), Color.green(grey));
        // Saturation 0 gives red a grey of about 0.213 x 255 = 54.
        assertTrue(Color.red(grey) > 40 && Color.red(grey) < 70);
        // Row 20 is outside the picture. A blur of uniform red stays red.
        assertEquals(Color.RED, result.getPixel(60, 20));
    }

    @Test
    public void resultFailsWithoutAPicture() {
        // Without a picture the failure callback runs right away and no bitmap is delivered.
        layOut(300, 300).requestResultBitmap(600);
        assertTrue(failed);
        assertEquals(null, result);
    }
}
