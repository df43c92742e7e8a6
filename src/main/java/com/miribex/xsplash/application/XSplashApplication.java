package com.miribex.xsplash.application;

import android.content.Context;

import com.miribex.libcolorphoto.application.ColorPhotoApplication;

/**
 * The app's application class: the colour-photo base with a static handle on the application
 * context.
 */
public class XSplashApplication extends ColorPhotoApplication {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
