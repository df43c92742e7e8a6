package com.miribex.xsplash.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start (see README): launches the home screen as Android's launcher does, lets the
 * start panel slide away and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHome {

    @Test
    public void start() throws Exception {
        // The same action, category and flag that a launcher uses.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LanuchAndHomeActivity home = Robolectric.buildActivity(LanuchAndHomeActivity.class, launcher).setup().get();
        // 4600 ms of looper time lets the start panel finish sliding away before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
        View root = home.getWindow().getDecorView();
        // At xhdpi, 360 dp is 720 px, so the screenshot is 720 px wide.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory. FileOutputStream throws if target does
        // not exist.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + file.getAbsolutePath());
    }
}
