// Stand-in for the ad library's back (exit) ad: never loads an ad, so showing it takes the
// no-ad path at once and tells the listener to exit.
package com.melralin.libcmadvertisement.backsavead;

import android.content.Context;
import android.view.ViewGroup;

public class viewBackAd {
    public interface OnBackAdListener {
        void onAdLoaded();

        void onAdClose();

        void onExit();
    }

    private OnBackAdListener listener;

    public viewBackAd(Context context, ViewGroup container) {
    }

    public void setOnBackAdNativeItemListener(OnBackAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adId, String iconId) {
    }

    public void showBackAd() {
        if (listener != null) {
            listener.onExit();
        }
    }

    public void destroy() {
        listener = null;
    }
}
