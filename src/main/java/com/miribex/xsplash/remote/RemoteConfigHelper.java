package com.miribex.xsplash.remote;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the remote config the app's in-app defaults and asks for fresh values.
 */
public class RemoteConfigHelper {

    public static void setupRemoteConfig(Context context, FirebaseRemoteConfig remoteConfig) {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("interstitial_interval", 3L);
        defaults.put("image_size_middle", (long) com.miribex.xsplash.application.AppConfigUtil.getImageSize("middle", false));
        remoteConfig.setDefaults(defaults);
        remoteConfig.fetchAndActivate();
    }
}
