/*
 * Loads one native ad through the Talbenix SDK, fetches the ad's icon with Universal Image Loader,
 * and shows it on a recommend button as one link in a chain of button ad sources. loadAd starts an
 * asynchronous load, and onLoaded keeps the first ad and downloads its icon. The downloaded icon
 * is optionally reshaped for circle style, after which the success flag is set and the listener is
 * called. showAd then puts the icon on the views and registers them with the SDK, which handles
 * the clicks. The context must be set before loadAd, either through the two-argument constructor
 * or through setContext.
 */
package com.cyvirix.lib_homebtnadonline.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.TalbenixNatived;
import com.cyvirix.lib_homebtnadonline.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.admanager.ButtonAdManagerInterface;
import org.cyvirix.lib.bitmap.d;
import org.cyvirix.libdap_ad.view.a;

/**
 * Button ad source that loads one Talbenix native ad and its icon; getIsSuccess turns true only
 * after the icon bitmap is ready, and showAd does nothing until then.
 */
public class TalbenixButtonAdManager implements ButtonAdManagerInterface {
    /**
     * First ad of the latest load. It is set before its icon arrives, so showAd also waits for
     * talbenixIconBitmap.
     */
    AD loadedad;
    TalbenixNatived talbenixNatived = null;
    Bitmap talbenixIconBitmap = null;
    Context mContext;
    ButtonAdLoadSuccessListener mListener;
    /**
     * This flag is only ever set to true in this class. After one successful load it stays true
     * across later loads and after dispose.
     */
    boolean TalbenixIconSuccess = false;
    ButtonAdManagerInterface.IconStyle mIconStyle = org.cyvirix.admanager.ButtonAdManagerInterface.IconStyle.CIRCLE;
    ButtonAdManagerInterface mNextManger;
    /**
     * Placement id passed to TalbenixNatived. The two-argument constructor or setPid replaces this
     * default.
     */
    String oid = "home_button_native";
    private ImageLoader imageLoader;

    public TalbenixButtonAdManager(Context context, String oid) {
        this.mContext = context;
        this.oid = oid;
    }

    /**
     * Leaves mContext null, so setContext must be called before loadAd, which passes mContext to
     * both the image loader and the SDK.
     */
    public TalbenixButtonAdManager() {
    }

    private void showTalbenixIconAdView(Context context, ImageView imgAd, View btnAd, TextView txt_app_name) {
        if (loadedad != null && talbenixIconBitmap != null) {
            imgAd.setImageBitmap(talbenixIconBitmap);
            // Listeners left by a previous source are cleared before the SDK registers each view.
            // The text view is only touched when one is given.
            btnAd.setOnClickListener(null);
            imgAd.setOnClickListener(null);
            if (txt_app_name != null) {
                txt_app_name.setOnClickListener(null);
                txt_app_name.setText(R.string.home_button_recommend);
                talbenixNatived.registerViewForInteraction(loadedad, txt_app_name);
            }
            talbenixNatived.registerViewForInteraction(loadedad, imgAd);
            talbenixNatived.registerViewForInteraction(loadedad, btnAd);
            imgAd.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rec_button_anim));
        }
    }

    /**
     * Each call builds a new TalbenixNatived and starts a fresh load; success is reported
     * asynchronously through mListener, so the listener should be set before this runs.
     */
    public void CreateTalbenixIconAD() {
        // 初始化ImageLoader
        imageLoader = a.a(mContext);

        // Replaces any earlier native object, so a later showAd registers the views with the ad
        // from this load.
        talbenixNatived = new TalbenixNatived(mContext, oid, 1);
        talbenixNatived.loadAd(new TalbenixAdListener() {
            @Override
            public void onError(TalbenixError talbenixError, String s) {
                // A failed load only logs. The flag and the listener are left alone, so
                // getIsSuccess stays false if the first load fails.
                Log.d("altamobtest","onError:rec "+talbenixError+s);
            }

            @Override
            public void onLoaded(final List<AD> list, String s) {
                Log.d("altamobtest","onLoaded: rec"+s);
                //加载到填充，list为填充物广告
                loadedad = list.get(0);
                String icon_url = loadedad.getIcon_url();
                imageLoader.loadImage(icon_url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.d("recaltamob", "onError: "+"----"+imageUri);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // If the icon fails to download, success is never reported for this ad, so
                        // it is not shown.
                        Log.d("recaltamob", "onError: "+failReason+"----"+imageUri);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // mIconStyle is read here, when the image arrives, so setIconStyle takes
                        // effect if it is called any time before the download completes.
                        if (loadedImage != null) {
                            // In circle mode the previous icon, which may still be shown, is
                            // replaced without being recycled, and the source bitmap is recycled
                            // only when the crop returned a different object.
                            if (mIconStyle == IconStyle.CIRCLE) {
                                talbenixIconBitmap = d.c(loadedImage, loadedImage.getWidth());
                                if (loadedImage != talbenixIconBitmap) {
                                    if (loadedImage != null && !loadedImage.isRecycled()) {
                                        loadedImage.recycle();
                                    }
                                }
                            } else {
                                talbenixIconBitmap = loadedImage;
                            }
                            // The success flag is set before the listener runs. An exception
                            // thrown from onSuccess is swallowed and does not undo the flag.
                            if (talbenixIconBitmap != null) {
                                try {
                                    TalbenixIconSuccess = true;

                                    if (mListener != null) {
                                        mListener.onSuccess();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

            @Override
            public void onShowed(final AD ad, String s) {

            }

            @Override
            public void onClick(AD ad, String s) {

            }
        });
    }

    @Override
    public void dispose() {
        // Clears the icon field, so later showAd calls draw nothing until a new icon loads.
        if (talbenixIconBitmap != null && !talbenixIconBitmap.isRecycled()) {
            talbenixIconBitmap.recycle();
            talbenixIconBitmap = null;
        }
    }

    @Override
    public String getClassName() {
        return "TalbenixButtonAdManager";
    }

    @Override
    public boolean getIsSuccess() {
        return TalbenixIconSuccess;
    }

    @Override
    public void setNextButtonAdManager(ButtonAdManagerInterface _manager) {
        mNextManger = _manager;
    }

    @Override
    public ButtonAdManagerInterface getNextButtonAdManager() {
        return mNextManger;
    }

    @Override
    public void loadAd() {
        // Loading is asynchronous, so this returns before any ad or icon is available.
        CreateTalbenixIconAD();
    }

    @Override
    public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener) {
        mListener = listener;
    }

    @Override
    public void setIconStyle(IconStyle style) {
        mIconStyle = style;
    }

    @Override
    public void showAd(Activity activity, ImageView imageView, View btnLayout, TextView textView) {
        showTalbenixIconAdView(activity, imageView, btnLayout, textView);
    }

    /**
     * Call this before loadAd to change the placement that the next load uses.
     */
    public void setPid(String pid) {
        oid = pid;
    }

    public void setContext(Context context) {
        mContext = context;
    }

}
