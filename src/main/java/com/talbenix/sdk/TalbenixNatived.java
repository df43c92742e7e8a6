package com.talbenix.sdk;

import android.content.Context;
import android.view.View;

import com.talbenix.sdk.internal.strategy.AdStrategy;
import com.talbenix.sdk.internal.strategy.AdStrategyImpl;

import java.util.List;

public class TalbenixNatived {

    private final AdStrategy adStrategy;

    public TalbenixNatived(Context context, String placementId, int customAdHeight) {
        adStrategy = new AdStrategyImpl(context, placementId, customAdHeight);
    }

    public void loadAd(TalbenixAdListener listener) {
        adStrategy.loadAd(listener);
    }

    public void destroy() {
        adStrategy.destroy();
    }

    public void registerViewForInteraction(AD ad, View view) {
        adStrategy.registerViewForInteraction(ad, view);
    }

    public void registerViewForInteraction(AD ad, List<View> list) {
        adStrategy.registerViewForInteraction(ad, list);
    }

}
