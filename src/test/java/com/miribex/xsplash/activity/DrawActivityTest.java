package com.miribex.xsplash.activity;

import static com.miribex.xsplash.activity.ColorPhotoPictures.insertRedPicture;
import static com.miribex.xsplash.activity.ColorPhotoPictures.isGrey;
import static com.miribex.xsplash.activity.ColorPhotoPictures.middlePixel;
import static com.miribex.xsplash.activity.ColorPhotoPictures.splashView;
import static com.miribex.xsplash.activity.ColorPhotoPictures.startLoaded;
import static com.miribex.xsplash.activity.ColorPhotoPictures.strokeMiddle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.miribex.xsplash.R;
import com.miribex.xsplash.application.AppConfigUtil;

import org.cyvirix.lib.service.ImageMediaItem;
import org.cyvirix.lib.share.ShareBitmapHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Registered before every test, so each test starts from a fresh provider.
        ColorPhotoPictures.registerMediaStore();
    }

    @After
    public void tearDown() {
        // The static holder is cleared so one test's picture cannot leak into the next.
        ShareBitmapHolder.bitmap = null;
    }

    @Test
    public void showsThePictureGreyTurnedAndAtMostTheImageSize() throws Exception {
        // 1000x500 turned 90° becomes 500x1000, then scaled so the longer side is maxSize; the
        // width is half of it.
        DrawActivity activity = startLoaded(DrawActivity.class, insertRedPicture(tmp.getRoot(), 1000, 500, 90));

        Bitmap shown = splashView(activity).getResultBitmap();
        int maxSize = AppConfigUtil.getImageSize("middle", false);
        assertEquals(maxSize / 2, shown.getWidth());
        assertEquals(maxSize, shown.getHeight());
        // The picture starts grey until painted; the brush is the initial tool.
        assertTrue(isGrey(middlePixel(shown)));
        assertTrue(activity.findViewById(R.id.color_photo_brush).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_photo_banner).getVisibility());
    }

    @Test
    public void brushPaintsTheColourBack() throws Exception {
        // A 40x20 picture is assumed to stay below maxSize, so no scaling changes pixel positions.
        DrawActivity activity = startLoaded(DrawActivity.class, insertRedPicture(tmp.getRoot(), 40, 20, 0));

        strokeMiddle(activity);

        Bitmap result = splashView(activity).getResultBitmap();
        assertEquals(Color.RED, middlePixel(result));
        // The untouched corner stays grey.
        assertTrue(isGrey(result.getPixel(0, 0)));
    }

    @Test
    public void eraserTakesTheColourAway() throws Exception {
        DrawActivity activity = startLoaded(DrawActivity.class, insertRedPicture(tmp.getRoot(), 40, 20, 0));
        strokeMiddle(activity);

        // Choosing the eraser also deselects the brush.
        activity.findViewById(R.id.color_photo_eraser).performClick();
        strokeMiddle(activity);

        assertTrue(activity.findViewById(R.id.color_photo_eraser).isSelected());
        assertFalse(activity.findViewById(R.id.color_photo_brush).isSelected());
        assertTrue(isGrey(middlePixel(splashView(activity).getResultBitmap())));
    }

    @Test
    public void saveOpensShareWithTheResult() throws Exception {
        DrawActivity activity = startLoaded(DrawActivity.class, insertRedPicture(tmp.getRoot(), 40, 20, 0));
        strokeMiddle(activity);

        activity.findViewById(R.id.color_photo_save).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // The shared bitmap keeps the full 40 px width and the painted colour.
        assertEquals(40, ShareBitmapHolder.bitmap.getWidth());
        assertEquals(Color.RED, middlePixel(ShareBitmapHolder.bitmap));

        // Swaps the activity's "saveAd" field so the share screen must still open when the ad
        // fails.
        ReflectionHelpers.setField(activity, "saveAd", new FailingSaveAd(activity));
        activity.findViewById(R.id.color_photo_save).performClick();
        assertEquals(ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backButtonAndBackKeyLeaveThroughTheBackAd() throws Exception {
        int id = insertRedPicture(tmp.getRoot(), 40, 20, 0);
        DrawActivity byButton = startLoaded(DrawActivity.class, id);
        byButton.findViewById(R.id.color_photo_back).performClick();
        // Both the back button and the back key finish the screen.
        assertTrue(byButton.isFinishing());

        DrawActivity byKey = startLoaded(DrawActivity.class, id);
        byKey.onBackPressed();
        assertTrue(byKey.isFinishing());
    }

    @Test
    public void unknownIdShowsNoImageAndCloses() {
        // Id 99 matches no row.
        DrawActivity activity = ColorPhotoPictures.start(DrawActivity.class, 99);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowWhoseFileIsGoneShowsNoImageAndCloses() throws Exception {
        int id = insertRedPicture(tmp.getRoot(), 40, 20, 0);
        // Deletes the PNG so the row remains but its file cannot be decoded.
        for (File file : tmp.getRoot().listFiles()) {
            assertTrue(file.delete());
        }
        DrawActivity activity = ColorPhotoPictures.start(DrawActivity.class, id);
        // The failure comes from the background decode, so wait until the activity finishes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queryImageItemReadsTheRowOrGivesNull() throws Exception {
        int id = insertRedPicture(tmp.getRoot(), 40, 20, 180);
        DrawActivity activity = ColorPhotoPictures.start(DrawActivity.class, id);

        // Reads the row directly; an id with no row gives null.
        ImageMediaItem item = activity.queryImageItem(id);
        assertTrue(item.getPath().startsWith(tmp.getRoot().getPath()));
        assertEquals("b7", item.getBucketId());
        assertEquals(180, item.getOrientation());
        assertNull(activity.queryImageItem(id + 1));
    }
}
