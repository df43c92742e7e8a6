package com.miribex.xsplash.application;

import android.content.Context;

import com.melralin.libcmadvertisement.config.AdSettings;
import com.miribex.libcolorphoto.application.ColorPhotoApplication;
import com.miribex.xsplash.R;

/**
 * The app's application class: the colour-photo base with a static handle on the application
 * context, and the count of interstitial ad requests.
 */
public class XSplashApplication extends ColorPhotoApplication {

    private static Context context;
    private static int adRequestCount = 0;
    private static AdSettings adSettings;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process. Before this runs, getContext
        // returns null and canShowInterstitialAd cannot read its resource.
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
        // With an interval of 3, counts 3, 6 and 9 allow an ad and a count of 0 never does. The
        // interval must be at least 1, since 0 throws ArithmeticException.
        return adRequestCount > 0 && adRequestCount % interval == 0;
    }

    /** The ad library's settings for this app, read once. */
    public static AdSettings getAdSettings(Context context) {
        // Built on the first call only; later calls ignore the context they pass.
        if (adSettings == null) {
            adSettings = new AdSettings(context.getApplicationContext());
        }
        return adSettings;
    }
}
