package com.miribex.xsplash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.melralin.libcmadvertisement.nativead.NativeAdView;
import com.miribex.xsplash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftRecommendActivityTest {

    @Test
    public void hostsTheNativeAdAndGoesBack() {
        GiftRecommendActivity gift = Robolectric.buildActivity(GiftRecommendActivity.class).setup().get();
        ViewGroup adFrame = gift.findViewById(R.id.gift_ad_frame);
        // Exactly one child, so the frame holds the native ad view and nothing else; a second add
        // would fail here.
        assertEquals(1, adFrame.getChildCount());
        assertTrue(adFrame.getChildAt(0) instanceof NativeAdView);

        // The back button must finish the gift screen.
        gift.findViewById(R.id.gift_back).performClick();
        assertTrue(gift.isFinishing());
    }
}
