package com.miribex.xsplash.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.melralin.libcmadvertisement.config.AdType;
import com.melralin.libcmadvertisement.nativead.NativeAdLoader;
import com.melralin.libcmadvertisement.nativead.NativeAdView;
import com.miribex.xsplash.R;

/**
 * The gift screen: a back button over the ad library's native ad.
 */
public class GiftRecommendActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; asking for a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gift_recommend);
        findViewById(R.id.gift_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewGroup adFrame = (ViewGroup) findViewById(R.id.gift_ad_frame);
        NativeAdView adview = new NativeAdView(this, 0, R.layout.native_ad_layout);
        adFrame.addView(adview);
        // The loader fills the ad view already placed in the frame; the placement key picks which
        // ad is loaded.
        NativeAdLoader adloader = new NativeAdLoader(this, AdType.NATIVE, "", adview);
        adloader.setPlacementKey("xsplash_ad_gift_native");
        adloader.loadAd();
    }
}
