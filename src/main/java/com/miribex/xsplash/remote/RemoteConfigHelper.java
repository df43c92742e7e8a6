package com.miribex.xsplash.remote;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.xsplash.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the remote config the app's in-app defaults and asks for fresh values.
 */
public class RemoteConfigHelper {

    public static void setupRemoteConfig(Context context, FirebaseRemoteConfig remoteConfig) {
        Map<String, Object> defaults = new HashMap<>();
        // Remote config keeps numbers as long. This is the same resource canShowInterstitialAd
        // reads, so the remote default matches the local value.
        defaults.put("interstitial_interval",
                (long) context.getResources().getInteger(R.integer.interstitial_interval));
        remoteConfig.setDefaults(defaults);
        // Runs without waiting. Values read before it finishes are the defaults or the last
        // activated ones.
        remoteConfig.fetchAndActivate();
    }
}
