package com.miribex.xsplash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectViewTest {

    @Test
    public void everyEffectIsItsOwnSplashOfColourOnGrey() {
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        EffectView view = new EffectView(RuntimeEnvironment.getApplication());
        // A uniformly red 60x60 picture at scale 1.
        view.setImageBitmap(picture, 1f);
        Set<String> looks = new HashSet<>();
        for (int effect = 1; effect <= 21; effect++) {
            view.setEffect(effect);
            Bitmap out = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            view.drawOnCanvas(new Canvas(out));
            StringBuilder look = new StringBuilder();
            int red = 0;
            int grey = 0;
            // Samples every third pixel: 20 x 20 = 400 samples, giving one '.'/'#' mask per
            // effect.
            for (int y = 0; y < 60; y += 3) {
                for (int x = 0; x < 60; x += 3) {
                    int c = out.getPixel(x, y);
                    // Pure red has red 255 and green 0, so it never counts as grey.
                    boolean isGrey = Color.red(c) == Color.green(c);
                    look.append(isGrey ? '.' : '#');
                    grey += isGrey ? 1 : 0;
                    red += c == Color.RED ? 1 : 0;
                }
            }
            // Each effect must leave some pure red and some grey.
            assertTrue("effect " + effect, red > 0 && grey > 0);
            looks.add(look.toString());
        }
        // 21 distinct masks: no two effects give the same pattern.
        assertEquals(21, looks.size());
    }
}
