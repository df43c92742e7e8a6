// Stand-in for the ad library's trigger ad (an icon that opens an ad): adds nothing to its frame.
package com.melralin.libcmadvertisement.triggerad;

import android.content.Context;
import android.view.View;

import com.melralin.libcmadvertisement.config.AdSettings;

public class viewTrigger {
    public viewTrigger(Context context, String placementKey, AdSettings.TriggerAdSettings settings) {
    }

    public void attachTo(View frame) {
    }
}
