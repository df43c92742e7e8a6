/*
 * Shows a full-screen native interstitial ad built in code: a white content area with a cover
 * image, icon, title, body and call-to-action button, plus a close box in the top-right corner.
 * The ad object is not passed in. onCreate reads an id from the launching Intent and fetches the
 * ad from FacebookNativeInterstitialAdManager.OID_AD_MAP, and the same id keys the close listener
 * in OID_LISTENER_MAP. Closing goes through releaseAdListener, which is called from the close
 * button and again from onDestroy. Any exception while building the screen or binding the ad is
 * logged in debug mode and ends the activity.
 */
package com.zalrara.pluto.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.zalrara.pluto.callback.CallbackHelper;
import com.zendanex.adsdk.common.ExceptionUtils;
import com.zendanex.adsdk.utils.CloseIconView;
import com.zendanex.adsdk.utils.Logger;

public class FbNativeInterActivity extends Activity {

    private TextView titleText;
    private TextView bodyText;
    private RelativeLayout footerLayout;
    private ImageView coverImage;
    private ImageView iconImage;
    private Button ctaButton;
    private View closeButton;
    private RelativeLayout contentLayout;
    /**
     * The ad id from the Intent. It stays null if onCreate fails before reading it, and
     * releaseAdListener uses it as the map key.
     */
    private String adOid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below runs inside one try, so a failure at any step finishes the activity
        // instead of propagating.
        try {
            Context context = getApplicationContext();
            DisplayMetrics dm = new DisplayMetrics();
            // All sizes below are dp values multiplied by density. On a screen with density 2.0,
            // the 28 dp close box becomes (int)(28 * 2.0) = 56 px, and the (int) cast truncates
            // any fractional result.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            RelativeLayout root = new RelativeLayout(context);
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentLayout = new RelativeLayout(context);
            contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            coverImage = new ImageView(context);
            // Ids are set so views can be placed with RelativeLayout.BELOW. Each rule refers to
            // the id of the view above it in the chain cover, icon, title, body, footer.
            coverImage.setId(2132255232);
            coverImage.setAdjustViewBounds(true);
            // FIT_XY stretches the cover across the view's full width and its height, ignoring the
            // image's aspect ratio.
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            coverImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout closeLayout = new RelativeLayout(context);
            closeLayout.setBackgroundColor(Color.parseColor("#F4F4F1"));
            // The close box is a fixed 28 dp square pinned 10 dp from the top and right edges of
            // root.
            RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams((int) (28.0F * density), (int) (28.0F * density));
            closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeLayoutParams.rightMargin = (int) (10.0F * density);
            closeLayoutParams.topMargin = (int) (10.0F * density);
            closeButton = new CloseIconView(context);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The 3 dp margins on every side leave a border of closeLayout's background colour
            // around the close icon.
            closeParams.leftMargin = (int) (3.0F * density);
            closeParams.topMargin = (int) (3.0F * density);
            closeParams.rightMargin = (int) (3.0F * density);
            closeParams.bottomMargin = (int) (3.0F * density);
            iconImage = new ImageView(context);
            iconImage.setId(2132262233);
            iconImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
            RelativeLayout.LayoutParams iconImageParams = new RelativeLayout.LayoutParams((int) (70.0F * density), (int) (70.0F * density));
            iconImageParams.topMargin = (int) (30.0F * density);
            iconImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The icon is centred horizontally, 30 dp below the cover.
            iconImageParams.addRule(RelativeLayout.BELOW, coverImage.getId());
            titleText = new TextView(context);
            titleText.setId(2132265134);
            titleText.setTextColor(Color.parseColor("#000000"));
            titleText.setTextSize(18.0F);
            // The title is forced onto one line and cut with an ellipsis at the end. setTextSize
            // with a float argument uses sp units.
            titleText.setSingleLine();
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (50.0F * density));
            titleParams.topMargin = (int) (20.0F * density);
            titleParams.leftMargin = (int) (50.0F * density);
            titleParams.rightMargin = (int) (50.0F * density);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.addRule(RelativeLayout.BELOW, iconImage.getId());
            bodyText = new TextView(context);
            bodyText.setId(2132265226);
            bodyText.setEllipsize(TextUtils.TruncateAt.END);
            bodyText.setTextSize(14.0F);
            // The body shows at most two lines, ending in an ellipsis when the text is longer.
            bodyText.setMaxLines(2);
            bodyText.setTextColor(Color.parseColor("#5C5C5C"));
            RelativeLayout.LayoutParams bodyTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bodyTextParams.topMargin = (int) (18.0F * density);
            bodyTextParams.leftMargin = (int) (27.0F * density);
            bodyTextParams.rightMargin = (int) (27.0F * density);
            bodyTextParams.addRule(RelativeLayout.BELOW, titleText.getId());
            bodyTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            footerLayout = new RelativeLayout(context);
            footerLayout.setBackgroundColor(Color.parseColor("#F4F5F7"));
            // MATCH_PARENT height combined with BELOW makes the footer fill the content area from
            // 30 dp under the body down to the bottom.
            RelativeLayout.LayoutParams footerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            footerLayoutParams.topMargin = (int) (30.0F * density);
            footerLayoutParams.addRule(RelativeLayout.BELOW, bodyText.getId());
            ctaButton = new Button(context);
            ctaButton.setId(2132465237);
            ctaButton.setBackgroundColor(Color.parseColor("#4578FD"));
            ctaButton.setTextColor(Color.WHITE);
            // The call-to-action button spans the footer's width minus 24 dp on each side, at a
            // fixed 50 dp height.
            RelativeLayout.LayoutParams ctaButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (50.0F * density));
            ctaButtonLayoutParams.leftMargin = (int) (24.0F * density);
            ctaButtonLayoutParams.rightMargin = (int) (24.0F * density);
            ctaButtonLayoutParams.topMargin = (int) (50.0F * density);
            ctaButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ctaButtonLayoutParams.addRule(RelativeLayout.BELOW, bodyText.getId());
            RelativeLayout advertiseFooter = new RelativeLayout(context);
            // An empty 20 dp box pinned 10 dp from the footer's bottom-left corner.
            RelativeLayout.LayoutParams advertiseFooterParams = new RelativeLayout.LayoutParams((int) (20.0F * density), (int) (20.0F * density));
            advertiseFooterParams.leftMargin = (int) (10.0F * density);
            advertiseFooterParams.bottomMargin = (int) (10.0F * density);
            advertiseFooterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Views are attached only after all their params exist. contentLayout goes into root
            // first and closeLayout second, so the close box draws over the content.
            root.addView(contentLayout, contentParams);
            root.addView(closeLayout, closeLayoutParams);
            contentLayout.addView(coverImage, imageParams);
            contentLayout.addView(iconImage, iconImageParams);
            contentLayout.addView(titleText, titleParams);
            contentLayout.addView(bodyText, bodyTextParams);
            contentLayout.addView(footerLayout, footerLayoutParams);
            footerLayout.addView(advertiseFooter, advertiseFooterParams);
            footerLayout.addView(ctaButton, ctaButtonLayoutParams);
            closeLayout.addView(closeButton, closeParams);
            // The layout is shown before the ad is read.
            setContentView(root, rootParams);
            Intent intent = getIntent();
            // The ad is looked up by the "OID" extra; a missing extra or an unknown id gives a
            // null ad, and the resulting exception is caught below, which closes the screen.
            adOid = intent.getStringExtra("OID");
            NativeAd nativeAd = FacebookNativeInterstitialAdManager.OID_AD_MAP.get(adOid);
            titleText.setText(nativeAd.getAdTitle());
            bodyText.setText(nativeAd.getAdBody());
            ctaButton.setText(nativeAd.getAdCallToAction());
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconImage);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), coverImage);
            // The AdChoices view is added to the footer aligned to its bottom. This is reached
            // only after the ad fields above were read without an exception.
            AdChoicesView adChoicesView = new AdChoicesView(this.getApplicationContext(), nativeAd, true);
            RelativeLayout.LayoutParams adChoicesViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adChoicesViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            footerLayout.addView(adChoicesView, adChoicesViewLayoutParams);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The close is reported here; releaseAdListener drops the listener, so
                    // onDestroy does not report it again.
                    finish();
                    releaseAdListener();
                }
            });
            // Registering contentLayout hands clicks and impressions on the whole content area to
            // the ad library. As the last step in the try, it runs only if every earlier step
            // succeeded.
            nativeAd.registerViewForInteraction(contentLayout);
        } catch (Exception exception) {
            // Stack traces are logged only in debug mode. Otherwise the failure shows only as the
            // activity finishing.
            if (Logger.isDebugEnabled()) {
                Logger.error(ExceptionUtils.stackTraceToString(exception));
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits other than the close button, such as back or a system finish. If the button
        // already reported the close, the listener entry is gone and nothing is reported twice.
        releaseAdListener();
    }

    /**
     * Reports a close only when a listener is still registered for this ad id, and removes that
     * entry, so a close is reported once.
     */
    final void releaseAdListener() {
        // Logs how many close listeners are still registered across all ad ids.
        if (Logger.isDebugEnabled()) {
            Logger.debug("FacebookNativeInterstitialAdManager.OID_LISTENER_MAP > " + FacebookNativeInterstitialAdManager.OID_LISTENER_MAP.size());
        }

        // The removed listener is passed straight to notifyInterstitialClosed, so the lookup and
        // the removal happen in one expression.
        if (FacebookNativeInterstitialAdManager.OID_LISTENER_MAP.containsKey(adOid)) {
            CallbackHelper.notifyInterstitialClosed(FacebookNativeInterstitialAdManager.OID_LISTENER_MAP.remove(adOid), adOid);
        }
    }
}
