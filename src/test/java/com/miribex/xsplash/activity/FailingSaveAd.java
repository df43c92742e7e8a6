package com.miribex.xsplash.activity;

import android.content.Context;

import com.melralin.libcmadvertisement.backsavead.viewSaveAd;

/** A save ad that reports failure at once, as one that can't load or show does. */
class FailingSaveAd extends viewSaveAd {

    FailingSaveAd(Context context) {
        super(context, null);
    }

    @Override
    public void showSaveAd(OnSaveAdListener listener) {
        // Fails before showSaveAd returns, so the caller's failure path runs synchronously.
        listener.onAdFail(0);
    }
}
