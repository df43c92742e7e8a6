/*
 * Loads a native ad through DuNativeAd, fetches its icon with an ImageLoader, and shows it as an
 * animated button whose click area is registered with the ad. loadAd creates the DuNativeAd for
 * pid with a cache size of 2 and attaches a listener. When onAdLoaded fires, the icon is loaded
 * and reshaped when IconStyle is CIRCLE. It is stored in DapIconBitmap, and DapIconSuccess is set
 * before mListener is notified. On API 14 and below nothing is requested. showAd depends on that
 * loaded state, and dispose recycles the stored icon.
 */
package org.cyvirix.admanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.cyvirix.lib.bitmap.d;
import org.cyvirix.libdap_ad.view.a;

public class DapButtonAdManager implements ButtonAdManagerInterface {
    Context mContext;

    /**
     * Default placement id, replaced by the two-argument constructor or setPid. It is read only
     * when CreateDapIconAD builds the DuNativeAd, so a change after loadAd takes effect on the
     * next load.
     */
    private int pid = 31775;
    private DuNativeAd nativeAd;

    private static final int CACHE_SIZE = 2;
    private String TAG = "videocreator";
    private ImageLoader imageLoader;


    /**
     * Becomes true only inside the image callback after a bitmap is stored; dispose does not reset
     * it.
     */
    private boolean DapIconSuccess = false;
    ButtonAdLoadSuccessListener mListener;
    ButtonAdManagerInterface mNextManger;
    IconStyle mIconStyle = IconStyle.CIRCLE;

    Bitmap DapIconBitmap = null;

    public DapButtonAdManager() {
    }

    public DapButtonAdManager(Context context, int pid) {
        mContext = context;
        this.pid = pid;
    }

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

    @Override
    public void loadAd() {
        CreateDapIconAD();
    }

    @Override
    public boolean getIsSuccess() {
        return DapIconSuccess;
    }

    public void showAd(Activity activity, ImageView iconImageView, View adView) {
        showDapIconAdView(activity, iconImageView, adView, null);
    }

    @Override
    public void showAd(Activity activity, ImageView iconImageView, View adView, TextView labelTextView) {
        showDapIconAdView(activity, iconImageView, adView, labelTextView);
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @Override
    public String getClassName() {
        return "DapButtonAdManager";
    }

    /**
     * Precondition: a load has succeeded, since nativeAd is dereferenced without checks. Only
     * adView is registered with the ad; the label just gets its text and a cleared listener.
     */
    private void showDapIconAdView(Context context, ImageView iconImageView, View adView, TextView labelTextView) {
        iconImageView.setImageBitmap(DapIconBitmap);
        // Listeners are cleared before registerViewForInteraction, so anything that call attaches
        // to adView is left in place.
        adView.setOnClickListener(null);
        iconImageView.setOnClickListener(null);
        nativeAd.registerViewForInteraction(adView);

        if (labelTextView != null) {
            labelTextView.setText(R.string.home_button_recommend);
            labelTextView.setOnClickListener(null);
        }

        // The animation is loaded and started on each show, replacing any animation already
        // running on the icon.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rec_button_anim);
        iconImageView.startAnimation(animation);
    }


    public void CreateDapIconAD() {


        //4.0及以下版本不加载广告
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // On API 14 and below, no ad is ever loaded, so getIsSuccess stays false and the chain
            // should move to the next manager.
            DapIconSuccess = false;
            return;
        } else {
            // The loader is obtained before the ad is created so that it exists when onAdLoaded
            // runs.
            imageLoader = a.a(mContext);


            // Each loadAd creates a new DuNativeAd and replaces the one held in the field, which
            // showAd then uses.
            nativeAd = new DuNativeAd(mContext, pid, CACHE_SIZE);
            if (nativeAd != null) {
                nativeAd.setMobulaAdListener(new DuAdListener() {
                    @Override
                    public void onAdLoaded(DuNativeAd duNativeAd) {
                        Log.d(TAG, "onAdLoaded : " + duNativeAd.getTitle());
                        // The URL comes from the nativeAd field rather than the duNativeAd
                        // argument, so it reflects whichever instance the field holds when this
                        // callback runs.
                        imageLoader.loadImage(nativeAd.getIconUrl(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // Failures are only logged, so DapIconSuccess stays false and
                                // mListener is not called.
                                Log.v("LibADManager", failReason.toString());
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap image) {
                                // A null image leaves the icon and the flag unchanged.
                                if (image != null) {
                                    try {
                                        if (mIconStyle == IconStyle.CIRCLE) {
                                            // The old icon may still be shown, so it is replaced
                                            // without being recycled.
                                            // Makes a circular copy, and the source is freed only
                                            // if a new bitmap was created.
                                            DapIconBitmap = d.c(image, image.getWidth());
                                            if (image != DapIconBitmap && image != null && !image.isRecycled()) {
                                                image.recycle();
                                            }
                                        } else {
                                            // With ORIGIN the loader's bitmap itself is stored, so
                                            // dispose later recycles that same object.
                                            DapIconBitmap = image;
                                        }


                                        // The flag is set before onSuccess, so a listener calling
                                        // getIsSuccess or showAd right away sees the loaded state.
                                        // If reshaping throws, the flag stays false. If the
                                        // listener throws, the flag is already true, and in both
                                        // cases the Throwable is swallowed.
                                        DapIconSuccess = true;
                                        if (mListener != null) {
                                            mListener.onSuccess();
                                        }
                                    } catch (Exception e) {

                                    } catch (Throwable e) {

                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });

                    }

                    @Override
                    public void onError(DuNativeAd duNativeAd, AdError adError) {
                        // Errors are only logged, so the flag stays false.
                        Log.d(TAG, "onError : " + adError.getErrorCode());
                    }

                    @Override
                    public void onClick(DuNativeAd duNativeAd) {
                        Log.d(TAG, "onClick : click ad");
                    }
                });
                // The listener is attached before load, so every result of this request reaches
                // it.
                nativeAd.load();
            }


        }
    }


    @Override
    public void dispose() {
        // Nulling the field makes repeated dispose calls do nothing; DapIconSuccess and nativeAd
        // are left as they are.
        if (DapIconBitmap != null && !DapIconBitmap.isRecycled()) {
            DapIconBitmap.recycle();
            DapIconBitmap = null;
        }
    }
}
