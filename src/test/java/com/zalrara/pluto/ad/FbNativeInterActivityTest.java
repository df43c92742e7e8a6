package com.zalrara.pluto.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FbNativeInterActivityTest {

    private final List<String> closed = new ArrayList<>();

    @After
    public void tearDown() {
        FacebookNativeInterstitialAdManager.OID_AD_MAP.clear();
        FacebookNativeInterstitialAdManager.OID_LISTENER_MAP.clear();
    }

    private FbNativeInterActivity start(String oid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FbNativeInterActivity.class)
                .putExtra("OID", oid);
        return Robolectric.buildActivity(FbNativeInterActivity.class, intent).setup().get();
    }

    private void putAd(String oid) {
        FacebookNativeInterstitialAdManager.OID_AD_MAP.put(oid, new NativeAd() {
            @Override public String getAdTitle() { return "Puzzle Quest"; }
            @Override public String getAdBody() { return "Match three, win big"; }
            @Override public String getAdCallToAction() { return "Install"; }
        });
        FacebookNativeInterstitialAdManager.OID_LISTENER_MAP.put(oid, closed::add);
    }

    private static String text(FbNativeInterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAdsTexts() {
        putAd("ad-1");
        FbNativeInterActivity activity = start("ad-1");
        assertEquals("Puzzle Quest", text(activity, 2132265134));
        assertEquals("Match three, win big", text(activity, 2132265226));
        assertEquals("Install", text(activity, 2132465237));
    }

    @Test
    public void closeCrossFinishesAndTellsTheListener() {
        putAd("ad-2");
        FbNativeInterActivity activity = start("ad-2");
        ViewGroup root = (ViewGroup) activity.findViewById(2132255232).getParent().getParent();
        ViewGroup closeBox = (ViewGroup) root.getChildAt(1);

        closeBox.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("ad-2", closed.get(0));
    }

    @Test
    public void unknownOidLeavesAnEmptyScreen() {
        FbNativeInterActivity activity = start("missing");
        assertEquals("", text(activity, 2132265134));
        assertEquals("", text(activity, 2132465237));
        assertFalse(activity.isFinishing());
    }
}
