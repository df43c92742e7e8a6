// Stand-in for the ad library's settings: holds the trigger ad settings, which carry nothing.
package com.melralin.libcmadvertisement.config;

import android.content.Context;

public class AdSettings {
    public static class TriggerAdSettings {
    }

    public final TriggerAdSettings triggerAdSettings = new TriggerAdSettings();

    public AdSettings(Context context) {
    }
}
