// Stand-in for the ad library's save ad: never shows an ad and finishes at once.
package com.melralin.libcmadvertisement.backsavead;

import android.content.Context;
import android.view.ViewGroup;

public class viewSaveAd {
    public interface OnSaveAdListener {
        void onAdFail(int code);

        void onAdFinish();
    }

    public viewSaveAd(Context context, ViewGroup container) {
    }

    public void setViewBackAd(viewBackAd backAd) {
    }

    public void showSaveAd(OnSaveAdListener listener) {
        listener.onAdFinish();
    }
}
