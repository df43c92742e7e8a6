// Stand-in for the ad library's native ad view: stays empty, since no ad ever fills it.
package com.melralin.libcmadvertisement.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context, int style, int layoutId) {
        super(context);
    }
}
