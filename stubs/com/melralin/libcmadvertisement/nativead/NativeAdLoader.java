// Stand-in for the ad library's native ad loader: never fills the view.
package com.melralin.libcmadvertisement.nativead;

import android.content.Context;

import com.melralin.libcmadvertisement.config.AdType;

public class NativeAdLoader {
    public NativeAdLoader(Context context, AdType type, String unitId, NativeAdView view) {
    }

    public void setPlacementKey(String key) {
    }

    public void loadAd() {
    }
}
