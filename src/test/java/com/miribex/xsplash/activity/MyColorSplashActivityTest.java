package com.miribex.xsplash.activity;

import static com.miribex.xsplash.activity.ColorPhotoPictures.insertRedPicture;
import static com.miribex.xsplash.activity.ColorPhotoPictures.isGrey;
import static com.miribex.xsplash.activity.ColorPhotoPictures.middlePixel;
import static com.miribex.xsplash.activity.ColorPhotoPictures.splashView;
import static com.miribex.xsplash.activity.ColorPhotoPictures.startLoaded;
import static com.miribex.xsplash.activity.ColorPhotoPictures.strokeMiddle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.miribex.xsplash.R;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyColorSplashActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Installs the test media store before each test so pictures can be inserted and found by
        // id.
        ColorPhotoPictures.registerMediaStore();
    }

    @After
    public void tearDown() {
        ShareBitmapHolder.bitmap = null;
    }

    @Test
    public void showsThePictureGreyAndTurned() throws Exception {
        MyColorSplashActivity activity = startLoaded(MyColorSplashActivity.class,
                insertRedPicture(tmp.getRoot(), 40, 20, 270));

        Bitmap shown = splashView(activity).getResultBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // The splash view opens all grey.
        assertTrue(isGrey(middlePixel(shown)));
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.color_photo_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner holds the ad view as its first child.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void brushThenEraser() throws Exception {
        MyColorSplashActivity activity = startLoaded(MyColorSplashActivity.class,
                insertRedPicture(tmp.getRoot(), 40, 20, 0));

        strokeMiddle(activity);
        assertEquals(Color.RED, middlePixel(splashView(activity).getResultBitmap()));

        // The eraser switches the brush, so the same stroke greys the middle again.
        activity.findViewById(R.id.color_photo_eraser).performClick();
        strokeMiddle(activity);
        assertTrue(isGrey(middlePixel(splashView(activity).getResultBitmap())));
    }

    @Test
    public void saveOpensShareWithTheResult() throws Exception {
        MyColorSplashActivity activity = startLoaded(MyColorSplashActivity.class,
                insertRedPicture(tmp.getRoot(), 40, 20, 0));
        strokeMiddle(activity);

        activity.findViewById(R.id.color_photo_save).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // The shared bitmap carries the stroke, so save passes on the edited result, not the
        // source.
        assertEquals(Color.RED, middlePixel(ShareBitmapHolder.bitmap));
    }

    @Test
    public void backShowsTheConfirmDialog() throws Exception {
        MyColorSplashActivity activity = startLoaded(MyColorSplashActivity.class,
                insertRedPicture(tmp.getRoot(), 40, 20, 0));

        activity.findViewById(R.id.color_photo_back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.ad_back_native));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Back toggles the dialog: the first press shows it, the second dismisses it without
        // finishing.
        activity.onBackPressed();
        assertTrue(dialog.isShowing());
        activity.onBackPressed();
        assertFalse(dialog.isShowing());

        activity.onBackPressed();
        // Confirm closes the dialog and finishes the activity.
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownIdShowsNoImageAndCloses() {
        // No row has id 99 in the fresh media store, so loading fails.
        MyColorSplashActivity activity = ColorPhotoPictures.start(MyColorSplashActivity.class, 99);
        // Lets the posted failure handling run: the toast, then finish.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queryImageItemReadsTheRowOrGivesNull() throws Exception {
        int id = insertRedPicture(tmp.getRoot(), 40, 20, 90);
        MyColorSplashActivity activity = ColorPhotoPictures.start(MyColorSplashActivity.class, id);

        ImageMediaItem item = activity.queryImageItem(id);
        assertTrue(item.getPath().startsWith(tmp.getRoot().getPath()));
        // b7 is the bucket id the helper writes for each picture.
        assertEquals("b7", item.getBucketId());
        assertEquals(90, item.getOrientation());
        // A missing id gives null rather than throwing.
        assertNull(activity.queryImageItem(id + 1));
    }
}
