package com.zalrara.pluto.ad;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FbNativeInterActivityTest {

    /**
     * OIDs passed to the close listener, in call order.
     */
    private final List<String> closed = new ArrayList<>();

    @After
    public void tearDown() {
        // The maps are static, so their entries would carry into the next test.
        FacebookNativeInterstitialAdManager.OID_AD_MAP.clear();
        FacebookNativeInterstitialAdManager.OID_LISTENER_MAP.clear();
    }

    /**
     * The "OID" extra picks both the ad and the listener from the maps.
     */
    private ActivityController<FbNativeInterActivity> build(String oid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FbNativeInterActivity.class)
                .putExtra("OID", oid);
        return Robolectric.buildActivity(FbNativeInterActivity.class, intent).setup();
    }

    private FbNativeInterActivity start(String oid) {
        return build(oid).get();
    }

    private void putAd(String oid) {
        // Subclassed for its texts, since the stub's getters return null.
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
        ActivityController<FbNativeInterActivity> controller = build("ad-2");
        FbNativeInterActivity activity = controller.get();
        // The close control is found only by position: two parents up from this view, the root's
        // second child, its first child. A layout change breaks this path.
        ViewGroup root = (ViewGroup) activity.findViewById(2132255232).getParent().getParent();
        ViewGroup closeBox = (ViewGroup) root.getChildAt(1);

        closeBox.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        // The listener is checked only after the activity is destroyed.
        controller.pause().stop().destroy();
        assertEquals(List.of("ad-2"), closed);
    }

    @Test
    public void unknownOidClosesTheScreen() {
        // An OID with no ad leaves the title empty and finishes the screen at once.
        FbNativeInterActivity activity = start("missing");
        assertEquals("", text(activity, 2132265134));
        assertTrue(activity.isFinishing());
    }
}
