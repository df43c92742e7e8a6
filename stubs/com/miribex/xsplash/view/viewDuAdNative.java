// Stand-in for the DU ad SDK's native ad view: an empty view that never fills.
package com.miribex.xsplash.view;

import android.content.Context;
import android.widget.FrameLayout;

public class viewDuAdNative extends FrameLayout {
    public viewDuAdNative(Context context) {
        super(context);
    }

    public void setPID(int pid) {
    }

    public void loadAd() {
    }
}
