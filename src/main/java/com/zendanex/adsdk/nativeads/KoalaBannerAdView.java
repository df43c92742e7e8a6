/*
 * A LinearLayout subclass that adds no behaviour; its two-argument constructor lets it be inflated
 * from XML layouts.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 广告视图容器
 */
public class KoalaBannerAdView extends LinearLayout {
    public KoalaBannerAdView(Context context) {
        super(context);
    }

    public KoalaBannerAdView(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
