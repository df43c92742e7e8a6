/*
 * Shows a recommend button whose item and icon were prepared ahead of time and passed in through
 * RecbtnAdViewsInfoBean, as one link in a chain of button ad sources. Readiness is fixed in the
 * constructor, and loadAd does nothing, so getIsSuccess gives the same answer for the whole life
 * of the object. showAd fills the given image, layout and text views from the item. The item's
 * type picks one of three click listeners, and each one records the click in preferences and then
 * opens a store page, a link or an app wall.
 */
package com.cyvirix.lib_homebtnadonline.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvirix.lib_homebtnadonline.R;
import com.cyvirix.lib_homebtnadonline.background.Home_RecommendAppButtonItem_Dynamic;
import com.cyvirix.lib_homebtnadonline.info.RecbtnAdViewsInfoBean;

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.admanager.ButtonAdManagerInterface;
import org.cyvirix.lib.util.PreferencesUtil;

public class RecUsAdCarousel implements ButtonAdManagerInterface {

    Context mContext;
    ButtonAdLoadSuccessListener mListener;
    /**
     * Next source in the chain. It is only stored here and handed back through
     * getNextButtonAdManager.
     */
    ButtonAdManagerInterface mNextManger;
    RecbtnAdViewsInfoBean recBtnViews;
    Bitmap iconBitmap;
    Home_RecommendAppButtonItem_Dynamic recItem;
    private boolean iconSuccess = false;
    ButtonAdManagerInterface.IconStyle mIconStyle = org.cyvirix.admanager.ButtonAdManagerInterface.IconStyle.CIRCLE;

    public RecUsAdCarousel(Context context, RecbtnAdViewsInfoBean recbtnViews) {
        mContext = context;
        recBtnViews = recbtnViews;
        // Success needs both the icon and the item.
        if (recbtnViews.getItem() == null
                || recbtnViews.getRecIcon() == null) {
            iconSuccess = false;
        } else {
            iconSuccess = true;
            recItem = recbtnViews.getItem();
            iconBitmap = recbtnViews.getRecIcon();
        }
    }

    public void setNextButtonAdManager(ButtonAdManagerInterface _manager) {
        mNextManger = _manager;
    }

    public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener) {
        mListener = listener;
    }

    @Override
    public void dispose() {
        // Recycles the same bitmap object that the bean holds, so the bean's icon is unusable
        // afterwards. The field is cleared only when this call is the one that does the recycling.
        if (iconBitmap != null) {
            if (!iconBitmap.isRecycled()) {
                iconBitmap.recycle();
                iconBitmap = null;
            }
        }
    }

    @Override
    public String getClassName() {
        return "RecUsAdCarousel";
    }

    @Override
    public boolean getIsSuccess() {
        return iconSuccess;
    }

    /**
     * There is nothing to load here, because the item and the icon were supplied through the
     * constructor.
     */
    @Override
    public void loadAd() {
    }


    public void setIconStyle(IconStyle style) {
        mIconStyle = style;
    }

    @Override
    public ButtonAdManagerInterface getNextButtonAdManager() {
        return mNextManger;
    }

    private void showRecIconAdView(Context context, ImageView imgAd, View btnAd, TextView txt_app_name) {
        // Returns without doing anything when the constructor found no item, so calling showAd on
        // a source that is not ready leaves the views untouched.
        if (recItem == null) {
            return;
        }

        imgAd.setImageBitmap(iconBitmap);
        // Old listeners are dropped first, so a view reused from another source keeps no stale
        // handler. For a type outside "0" to "2", the listeners stay null and the text is left as
        // it was, but the animation still runs.
        btnAd.setOnClickListener(null);
        imgAd.setOnClickListener(null);
        // Type "0" opens a store page for a package, "1" opens a link, "2" opens the app wall; the
        // text view must be non-null here, unlike in the Talbenix source.
        switch (recItem.getType()) {
            // A String switch dereferences getType(), so the item's type must not be null.
            case "0":
                txt_app_name.setText(recItem.getBeRecAppName());
                txt_app_name.setOnClickListener(null);
                btnAd.setOnClickListener(new PkgAdBtnClickListener());
                imgAd.setOnClickListener(new PkgAdBtnClickListener());
                break;
            case "1":
                txt_app_name.setText(R.string.home_button_recommend);
                txt_app_name.setOnClickListener(null);
                btnAd.setOnClickListener(new UrlAdBtnClickListener());
                imgAd.setOnClickListener(new UrlAdBtnClickListener());
                break;
            case "2":
                txt_app_name.setText(org.cyvirix.admanager.R.string.home_button_recommend);
                txt_app_name.setOnClickListener(null);
                btnAd.setOnClickListener(new AppWallAdBtnClickListener());
                imgAd.setOnClickListener(new AppWallAdBtnClickListener());
                break;
            default:
                break;
        }
        imgAd.startAnimation(AnimationUtils.loadAnimation(context, org.cyvirix.admanager.R.anim.rec_button_anim));
    }

    class AppWallAdBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Records the click before opening the wall, passing the item's id flag for both
            // values. Any exception from the wall call is swallowed, including a failed cast of
            // mContext to Activity.
            PreferencesUtil.put(mContext, "home_btn_ad_config", recItem.getIdFlag(),recItem.getIdFlag());
            try {
                if(!recBtnViews.getHomewall_ad_mobvistawall().equals("")){
                    org.cyvirix.lib_mobvista.a.a((Activity) mContext, recBtnViews.getHomewall_ad_mobvistawall());
                }

            }catch (Exception e){
            }
        }
    }

    class PkgAdBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the store first and records the click afterwards, keyed by package name.
            // Because downloadOtherApp swallows its own failures, the record is still written.
            String mPkgName = recItem.getBeRecAppPackageName();
            downloadOtherApp(mContext, mPkgName);
            PreferencesUtil.put(mContext, "home_btn_ad_config", mPkgName,recItem.getIdFlag());
        }
    }

    class UrlAdBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Records the click before parsing the link, so the record is kept even when no
            // activity can open the link.
            PreferencesUtil.put(mContext, "home_btn_ad_config", recItem.getRec_link(),recItem.getIdFlag());
            Uri uri = Uri.parse(recItem.getRec_link());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A link with no matching activity opens nothing.
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void downloadOtherApp(Context context, String mPkgName) {
        try {
            String url = "market://details?id=" + mPkgName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + mPkgName)));
            } catch (ActivityNotFoundException browserMissing) {
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void showAd(Activity activity, ImageView imageView, View btnLayout, TextView textView) {
        // The activity serves only as the context for loading the animation. Clicks still start
        // activities through the context given to the constructor.
        showRecIconAdView(activity, imageView, btnLayout, textView);
    }

}
