/*
 * Loads one native ad through BatmobiLib, fetches its icon with an ImageLoader, and shows it as an
 * animated button whose views are registered with the ad. loadAd starts the request. When the ad
 * arrives, the icon URL of its first entry is loaded and the bitmap is reshaped when IconStyle is
 * CIRCLE. The result is stored in batmobiIconBitmap, and BatmobiIconSuccess is set before
 * mListener is told. showAd reads both the ad and the bitmap, so it depends on that state. The
 * next-manager field is only stored and returned here.
 */
package org.cyvirix.admanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.batmobi.Ad;
import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.cyvirix.lib.bitmap.d;
import org.cyvirix.libdap_ad.view.a;

public class BatmobiButtonAdManager implements ButtonAdManagerInterface {
    Context mContext;

    BatNativeAd batmobiNativeAd = null;
    Bitmap batmobiIconBitmap = null;
    /**
     * Becomes true only after an icon bitmap is stored; nothing in this class sets it back to
     * false, including dispose.
     */
    boolean BatmobiIconSuccess = false;
    ButtonAdLoadSuccessListener mListener;
    ButtonAdManagerInterface mNextManger;

    /**
     * Read when the icon finishes loading, so setIconStyle must be called before then to take
     * effect for that load.
     */
    IconStyle mIconStyle = IconStyle.CIRCLE;


    /**
     * Placement id for the ad request; the two-argument constructor or setPid replace this
     * default, and it is read when CreateBatmobiIconAD builds the request.
     */
    String oid = "home_button_native";
    private ImageLoader imageLoader;

    public BatmobiButtonAdManager() {
    }

    public BatmobiButtonAdManager(Context context, String pid) {
        mContext = context;
        oid = pid;
    }

    /**
     * With the no-argument constructor this must run before loadAd, because both the request
     * builder and the image loader take mContext.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setNextButtonAdManager(ButtonAdManagerInterface nextManger) {
        mNextManger = nextManger;
    }

    @Override
    public ButtonAdManagerInterface getNextButtonAdManager() {
        return mNextManger;
    }

    @Override
    public void setIconStyle(IconStyle iconStyle) {
        mIconStyle = iconStyle;
    }

    @Override
    public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        CreateBatmobiIconAD();
    }

    public boolean getIsSuccess() {
        return BatmobiIconSuccess;
    }

    public void showAd(Activity activity, ImageView iconImageView, View adView) {
        // A null label makes showBatmobiIconAdView skip all label setup.
        showBatmobiIconAdView(activity, iconImageView, adView, null);
    }

    @Override
    public void showAd(Activity activity, ImageView iconImageView, View adView,TextView tvName) {
        showBatmobiIconAdView(activity, iconImageView, adView,tvName);
    }

    public void setPid(String pid) {
        oid = pid;
    }


    public String getClassName() {
        return "BatmobiButtonAdManager";
    }


    /**
     * Precondition: getIsSuccess is true, since batmobiNativeAd and its first ad are dereferenced
     * here without checks.
     */
    private void showBatmobiIconAdView(Context context, ImageView iconImageView, View adView,TextView tvName) {

        iconImageView.setImageBitmap(batmobiIconBitmap);
        // Listeners are cleared before, not after, the registerView calls below, so whatever those
        // calls attach to the views is left in place.
        adView.setOnClickListener(null);
        iconImageView.setOnClickListener(null);

        if(tvName != null){
            tvName.setOnClickListener(null);
            tvName.setText(R.string.home_button_recommend);
            // Every view, label included, is registered against the same first ad, matching the
            // single ad requested.
            batmobiNativeAd.registerView(tvName,(Ad) batmobiNativeAd.getAds().get(0));
        }

        batmobiNativeAd.registerView(iconImageView, (Ad) batmobiNativeAd.getAds().get(0));
        batmobiNativeAd.registerView(adView, (Ad) batmobiNativeAd.getAds().get(0));

        // The animation is loaded and started on each show, replacing any animation already
        // running on the icon.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rec_button_anim);
        iconImageView.startAnimation(animation);

    }


    @Override
    public void dispose() {
        // Nulling the field makes a second dispose do nothing; BatmobiIconSuccess and
        // batmobiNativeAd are left as they are.
        if (batmobiIconBitmap != null && !batmobiIconBitmap.isRecycled()) {
            batmobiIconBitmap.recycle();
            batmobiIconBitmap = null;
        }

    }
    public void CreateBatmobiIconAD() {
        // The loader is obtained before the request so that it exists when onAdLoadFinish runs.
        imageLoader = a.a(mContext);
        // The request asks for one ad with a 320x200 creative, and every outcome is reported only
        // through the listener passed to the builder.
        BatmobiLib.load(new BatAdBuild.Builder(mContext, oid, BatAdType.NATIVE.getType(),
                new IAdListener() {

                    @Override
                    public void onAdShowed() {
                    }

                    @Override
                    public void onAdLoadFinish(final Object data) {
                        Log.d("batmobiload", "button: success");
                        // The instanceof test also excludes null, so any other data is ignored:
                        // the flag stays false and mListener is not called.
                        if( data!=null && data instanceof BatNativeAd){
                            batmobiNativeAd = (BatNativeAd)data;
                            // Only the first entry of getAds is used, consistent with
                            // setAdsNum(1).
                            String iconUrl = ((Ad) batmobiNativeAd.getAds().get(0)).getIcon();
                            imageLoader.loadImage(iconUrl, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    Log.d(" loadImage", "onLoadingStarted: ");
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    Log.d("loadImage", "onLoadingFailed: ");
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap image) {
                                    // A null image leaves the previous icon and the success flag
                                    // unchanged.
                                    if (image != null) {
                                        if(mIconStyle == IconStyle.CIRCLE){
                                            // The previous icon may still be shown, so it is
                                            // replaced without being recycled.
                                            // Makes a circular icon sized to the image width.
                                            batmobiIconBitmap = d.c(image, image.getWidth());
                                            // The source is recycled only when the stored icon is
                                            // a different object, so the bitmap that showAd will
                                            // display is never recycled here.
                                            if (image != batmobiIconBitmap && image != null && !image.isRecycled()) {
                                                image.recycle();
                                            }
                                        }else{
                                            // With ORIGIN the loader's bitmap itself is stored, so
                                            // dispose later recycles that same object.
                                            batmobiIconBitmap = image;
                                        }


                                        if (batmobiIconBitmap != null) {
                                            try {
                                                // The flag is set before onSuccess, so a listener
                                                // that checks getIsSuccess or calls showAd right
                                                // away sees the loaded state. An exception from the
                                                // listener is caught and printed, and the flag stays
                                                // true.
                                                BatmobiIconSuccess = true;
                                                if (mListener != null) {
                                                    mListener.onSuccess();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                        }

                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    Log.d("loadImage", "onLoadingCancelled: ");
                                }
                            });
                        }

                    }

                    @Override
                    public void onAdError(final AdError error) {
                        // Errors are only logged, so the flag stays false and mListener is never
                        // called for a failed load.
                        Log.d("batmobiload","button" + error);
                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdClicked() {

                    }
                }).setAdsNum(1).setCreatives("320x200")
                .build());


    }
}
