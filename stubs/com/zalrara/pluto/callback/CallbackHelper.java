// Stand-in for the pluto ad SDK's callback helper: passes an interstitial's close to its listener.
package com.zalrara.pluto.callback;

import com.zendanex.adsdk.nativeads.listener.InterstitialAdListener;

public class CallbackHelper {
    public static void notifyInterstitialClosed(InterstitialAdListener listener, String oid) {
        if (listener != null) {
            listener.onAdClosed(oid);
        }
    }
}
