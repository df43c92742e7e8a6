package com.miribex.xsplash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.miribex.xsplash.R;

import org.cyvirix.lib.share.ShareBitmapHolder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @After
    public void tearDown() {
        // The static holder feeds ShareActivity; clearing it keeps tests independent.
        ShareBitmapHolder.bitmap = null;
    }

    @Test
    public void savesThePictureAndSharesIt() throws Exception {
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // ShareActivity reads its picture from the static holder, not from the intent.
        ShareBitmapHolder.bitmap = picture;
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();

        activity.findViewById(R.id.share_send).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri saved = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(saved);
        // The shared Uri must open, so the picture has been written before it is shared.
        assertNotNull(activity.getContentResolver().openInputStream(saved));
    }

    @Test
    public void closesWithoutAPicture() {
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class).setup();
        // Lets any posted work run before checking that the activity closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertEquals(controller.get().getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
    }
}
