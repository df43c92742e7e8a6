/*
 * Shows a video ad inside a WebView and relays its events to a caller's VideoAdListener.
 * loadISVideoAd builds the view: a WebView loading the ad page, a JavaScript bridge named
 * videoListener for click, completion, error and impression events, a skip button that becomes a
 * close button after a countdown, and a load timeout. The field adLoadTimeoutFlag ties the timeout
 * to the page: an impression or error clears it, and the timeout task reports an error only if it
 * is still set. Closing hides the view and destroys the WebView through destroyVideoView.
 */
package com.zalrara.pluto.ad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalrara.pluto.callback.CallbackHelper;
import com.zendanex.adsdk.common.ExceptionUtils;
import com.zendanex.adsdk.nativeads.NativeAdInfo;
import com.zendanex.adsdk.nativeads.listener.VideoAdListener;
import com.zendanex.adsdk.utils.DeviceUtils;
import com.zendanex.adsdk.utils.HandlerUtils;
import com.zendanex.adsdk.utils.Logger;

public class KoalaVideoAdView extends RelativeLayout {
    private static final String IS_VIDEO_URL = "https://api.videoads.example/api/video";
    private WebView mWebView;
    /**
     * The context from the constructor, used to build the WebView and the button in loadISVideoAd.
     */
    private Context mContext;
    /**
     * Set when loading starts and cleared by an impression or an error, so the timeout task
     * reports an error only for an ad that did neither in time.
     */
    private boolean adLoadTimeoutFlag = false;

    public KoalaVideoAdView(Context context) {
        super(context);
        mContext = context;
    }

    public KoalaVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    private boolean isAdLoadTimeout() {
        return adLoadTimeoutFlag;
    }

    private void setAdLoadTimeoutFlag(boolean flag) {
        adLoadTimeoutFlag = flag;
    }

    @SuppressLint("NewApi")
    public void destroyVideoView() {
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.destroy();
        }
    }

    /**
     * Builds the view and starts one ad load. Any exception while building is caught and reported
     * through CallbackHelper.notifyError with "video no fill" instead of being thrown.
     */
    public void loadISVideoAd(NativeAdInfo.AppInfo appInfo, final VideoAdListener requestVideoAdListener) {
        try {
            Button skip = new Button(mContext);
            // Alpha 0 hides the default button background so only the white text shows. The button
            // has no text until the timer's first tick.
            skip.getBackground().setAlpha(0);
            skip.setTextColor(Color.parseColor("#FFFFFF"));
            RelativeLayout.LayoutParams skipLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A countdown of 5000 ms with 1000 ms ticks. It is started only by the inner
            // listener's onImpression, so the close option appears about five seconds after an
            // impression.
            final VideoCloseCountDownTimer timer = new VideoCloseCountDownTimer(5000, 1000, skip, "close", this, requestVideoAdListener);

            Runnable videoTimeOutTask = new Runnable() {
                @Override
                public final void run() {
                    // Runs 8000 ms after loading starts. It calls the caller's listener directly,
                    // not through CallbackHelper, with its own message and code.
                    if (isAdLoadTimeout()) {
                        requestVideoAdListener.onError("video ad time out", 1026);
                    }
                }
            };

            mWebView = new WebView(mContext);
            mWebView.getSettings().setJavaScriptEnabled(true);

            // JSInteration is given this inner listener, not the caller's one, and passes each
            // page event to CallbackHelper together with it. The inner listener clears the timeout
            // flag and starts the close timer before passing events on to the caller's listener.
            mWebView.addJavascriptInterface(new JSInteration(new VideoAdListener() {
                @Override
                public final void onImpression() {
                    // Clearing the flag first stops the pending timeout task from reporting an
                    // error once an impression has arrived.
                    setAdLoadTimeoutFlag(false);
                    CallbackHelper.notifyImpression(requestVideoAdListener);
                    timer.start();
                }

                @Override
                public final void onClick() {
                    CallbackHelper.notifyClick(requestVideoAdListener);
                }

                @Override
                public final void onClose() {
                }

                @Override
                public final void onError(String errorMsg, int errorCode) {
                    setAdLoadTimeoutFlag(false);
                    // The page's message and code are not forwarded. The caller always receives
                    // "video no fill".
                    CallbackHelper.notifyError(requestVideoAdListener, "video no fill");
                }

                @Override
                public final void onComplete() {
                    CallbackHelper.notifyComplete(requestVideoAdListener);
                }
            }), "videoListener");

            // Because a WebViewClient is set and shouldOverrideUrlLoading returns the default,
            // page navigation stays inside this WebView instead of going to another app.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public final void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

            String gaid = DeviceUtils.getGaid(mContext);
            // A missing advertising id is sent as an empty parameter rather than as the text null.
            if (gaid == null) {
                gaid = "";
            }
            String url = IS_VIDEO_URL + "?version_code=5.4.15&gaid=" + gaid + "&bundle_id=com.example.app";
            mWebView.loadUrl(url);

            RelativeLayout.LayoutParams wvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            wvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mWebView.setLayoutParams(wvLayoutParams);
            // The WebView is added before the skip button, so the button is drawn above it.
            addView(mWebView);

            // The flag is raised after loadUrl and layout setup. The timeout task posted next
            // checks it 8000 ms later on the main handler.
            setAdLoadTimeoutFlag(true);
            HandlerUtils.getMainHandler().postDelayed(videoTimeOutTask, 8000);
            addView(skip, skipLayoutParams);

        } catch (Exception exception) {
            if (Logger.isDebugEnabled()) {
                Logger.error(ExceptionUtils.stackTraceToString(exception));
            }
            CallbackHelper.notifyError(requestVideoAdListener, "video no fill");
        }
    }

    public class JSInteration {
        private VideoAdListener requestVideoAdListener;

        public JSInteration(VideoAdListener videoAdListener) {
            requestVideoAdListener = videoAdListener;
        }

        @JavascriptInterface
        public void notifyVideoClick() {
            if (Logger.isDebugEnabled()) {
                Logger.debug("video ad is clicked");
            }

            CallbackHelper.notifyClick(requestVideoAdListener);
        }

        @JavascriptInterface
        @TargetApi(11)
        public void notifyVideoComplete() {
            if (Logger.isDebugEnabled()) {
                Logger.debug("video ad is completed");
            }

            CallbackHelper.notifyComplete(requestVideoAdListener);
        }

        @JavascriptInterface
        public void notifyVideoError() {
            if (Logger.isDebugEnabled()) {
                Logger.debug("video ad is error");
            }
            CallbackHelper.notifyError(requestVideoAdListener, "video no fill");
        }

        @JavascriptInterface
        public void notifyVideoImpression() {
            if (Logger.isDebugEnabled()) {
                Logger.debug("video ad is impressioned");
            }
            // Clears the timeout flag directly here as well, before passing the impression on.
            adLoadTimeoutFlag = false;
            CallbackHelper.notifyImpression(requestVideoAdListener);
        }
    }

    /**
     * Drives the skip button after an impression. Each tick shows the remaining seconds and keeps
     * the button disabled, and when time runs out it turns into a close button.
     */
    public class VideoCloseCountDownTimer extends CountDownTimer {
        private Button mCountDownBtn;
        private String mCloseText;
        private KoalaVideoAdView mVideoAdView;
        private VideoAdListener requestVideoAdListener;

        public VideoCloseCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public VideoCloseCountDownTimer(long millisInFuture, long countDownInterval, Button countDownBtn, String closeText, KoalaVideoAdView videoView, VideoAdListener listener) {
            super(millisInFuture, countDownInterval);
            mCountDownBtn = countDownBtn;
            mCloseText = closeText;
            mVideoAdView = videoView;
            requestVideoAdListener = listener;
        }

        @Override
        public void onFinish() {
            // The close click is wired up only here, so the button cannot close the ad before the
            // countdown ends. The click reports onClose, hides this view with GONE and destroys
            // its WebView.
            mCountDownBtn.setEnabled(true);
            mCountDownBtn.setText(mCloseText);
            mCountDownBtn.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    CallbackHelper.notifyClose(requestVideoAdListener);
                    mVideoAdView.setVisibility(View.GONE);
                    mVideoAdView.destroyVideoView();
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mCountDownBtn.setEnabled(false);
            // Seconds are truncated: with 4990 ms left the button shows 4s, and with 999 ms it
            // shows 0s.
            mCountDownBtn.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
