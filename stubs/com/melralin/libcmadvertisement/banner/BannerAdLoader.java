// Stand-in for the ad library's banner loader: never fills the frame.
package com.melralin.libcmadvertisement.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.melralin.libcmadvertisement.config.AdType;

public class BannerAdLoader {
    public BannerAdLoader(Context context, String placement, AdType type, ViewGroup container) {
    }

    public void loadAd() {
    }
}
