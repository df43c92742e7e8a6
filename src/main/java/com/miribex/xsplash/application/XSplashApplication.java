package com.miribex.xsplash.application;

import android.content.Context;

import com.miribex.libcolorphoto.application.ColorPhotoApplication;
import com.miribex.xsplash.R;

/**
 * The app's application class: the colour-photo base with a static handle on the application
 * context, and the count of interstitial ad requests.
 */
public class XSplashApplication extends ColorPhotoApplication {

    private static Context context;
    private static int adRequestCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void increaseAdCounter() {
        adRequestCount++;
    }

    /** One interstitial is allowed for every interstitial_interval requests counted. */
    public static boolean canShowInterstitialAd() {
        int interval = context.getResources().getInteger(R.integer.interstitial_interval);
        return adRequestCount > 0 && adRequestCount % interval == 0;
    }
}
