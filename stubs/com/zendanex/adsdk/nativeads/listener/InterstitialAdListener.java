// Stand-in for the zendanex ad SDK's interstitial listener: told when an interstitial closes.
package com.zendanex.adsdk.nativeads.listener;

public interface InterstitialAdListener {
    void onAdClosed(String oid);
}
