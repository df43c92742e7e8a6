// Stand-in for the pluto ad SDK's Facebook native interstitial manager: only the maps its
// interstitial screen reads, ad and listener by ad id ("OID"). Nothing here loads an ad.
package com.zalrara.pluto.ad;

import com.facebook.ads.NativeAd;
import com.zendanex.adsdk.nativeads.listener.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

public class FacebookNativeInterstitialAdManager {
    public static final Map<String, NativeAd> OID_AD_MAP = new HashMap<>();
    public static final Map<String, InterstitialAdListener> OID_LISTENER_MAP = new HashMap<>();
}
