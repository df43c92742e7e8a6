/*
 * Runs the launch and home screen. On the first resume a start panel is shown and slides up after
 * 3.5 s or on a tap, unless the activity was opened with the "backhome" extra. Each photo-mode
 * button checks storage permissions. Once they are held or granted, it starts
 * PhotoSelectorActivity with act_mode 1, 2 or 3. onCreate wires the views first, then permissions,
 * remote config, native, trigger and join ads, and a rating prompt. The two full-screen bitmaps
 * are loaded from assets in onStart and recycled in onStop, so they exist only while the screen is
 * visible.
 */
package com.miribex.xsplash.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ant.liao.GifView;
import com.miribex.permissionsdispatcher.PermissionHelper;
import com.miribex.xsplash.R;
import com.miribex.xsplash.ad.join.JoinAdHelper;
import com.miribex.xsplash.application.AppConfigUtil;
import com.miribex.xsplash.application.XSplashApplication;
import com.miribex.xsplash.rate.RateHelper;
import com.miribex.xsplash.remote.RemoteConfigHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.config.AdType;
import com.melralin.libcmadvertisement.nativead.NativeAdLoader;
import com.melralin.libcmadvertisement.nativead.NativeAdView;
import com.melralin.libcmadvertisement.triggerad.viewTrigger;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.packages.PackageUtil;
import org.cyvirix.lib.promo.PromoHelper;
import org.cyvirix.lib.recapp.RecommendApp;
import org.cyvirix.lib.screen.ScreenInfoUtil;

public class LanuchAndHomeActivity extends FragmentActivityTemplate {

    private ImageView mainImage;
    /**
     * Loaded from assets in onStart and recycled in onStop and onDestroy; null while the activity
     * is stopped.
     */
    private Bitmap mainBitmap;
    private ImageView startImage;
    private Bitmap startBitmap;
    private PermissionHelper permissionHelper;

    /**
     * dismissView is a tap target over the start panel; appButton is also handed to JoinAdHelper
     * as its click view.
     */
    private View dismissView, panelView, appButton;
    private FrameLayout adFrame;

    GifView giftView;
    ImageView giftImage;
    private ImageView joinImage;
    private TextView joinText;

    Handler handler = new Handler();
    /**
     * Cleared at the end of the first onResume, so the start panel is shown at most once per
     * activity instance.
     */
    private boolean firstResume = true;
    /**
     * Set from the "backhome" extra; when true, the start panel and start image are hidden from
     * the outset and onResume never shows the panel.
     */
    private boolean backHome = false;
    PromoHelper promoHelper;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Opens the Play Store app page for packageName and falls back to the web store page when no
     * activity handles the market URI; other exceptions are dropped silently.
     */
    private void openMarket(Context context, String packageName){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        }catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }catch (Exception e2) {
        }
    }
    /**
     * A null name counts as not installed instead of being passed to PackageUtil.
     */
    private boolean isPackageInstalled(String packageName) {
        if(packageName == null)
            return false;
        return PackageUtil.isPackageInstalled(this, packageName);
    }

    /**
     * The action code is given to the helper along with the permissions. If both permissions are
     * already held, the action is dispatched now; otherwise the helper's onGranted callback
     * dispatches the request code it reports.
     */
    private void checkPermissions(int action) {
        String[] sRequestPermissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionHelper.setPermissions(sRequestPermissions, action);
        if (permissionHelper.hasPermissions())
            dispatchPermissionAction(action);
        else {// Else, request the permission.
            permissionHelper.requestPermissions();
        }
    }

    private void dispatchPermissionAction(int action) {
        // The codes run opposite to the mode numbers: 241 opens mode 3, 242 mode 2, 243 mode 1;
        // any other code does nothing.
        switch (action){
            case 241:
                openPhotoSelectorMode3();
                break;
            case 242:
                openPhotoSelectorMode2();
                break;
            case 243:
                openPhotoSelectorMode1();
                break;
        }
    }

    private void initGiftAndTrigger(){
        giftImage = (ImageView)findViewById(R.id.rp_hometop_gift);
        AppConfigUtil.bindIconByKey(this, giftImage, "rp_hometop_gift");

        giftView = (GifView)findViewById(R.id.gifView_icon);
        // Both sides of the gif icon are 32 dp converted to pixels for this screen's density.
        int size = ScreenInfoUtil.dip2px(this,32.0f);
        giftView.setShowDimension(size, size);
        giftView.setGifImage(R.drawable.img_icon_hot);

        View triggerFrame = findViewById(R.id.triggerFrame);
        // The trigger ad takes its placement key and the trigger settings from the application's
        // ad settings, then attaches to the trigger frame.
        viewTrigger trigger= new viewTrigger(this, "xsplash_ad_home_trigger", XSplashApplication.getAdSettings(this).triggerAdSettings);
        trigger.attachTo(triggerFrame);
    }

    private void initNativeAd(){
        ViewGroup nativeBanner = (ViewGroup)findViewById(R.id.bannerLayout);
        // The ad view is added to bannerLayout before loading, so the loader fills a view already
        // in the hierarchy.
        NativeAdView adview = new NativeAdView(this, 0, R.layout.native_ad_layout);
        nativeBanner.addView(adview);
        NativeAdLoader adloader = new NativeAdLoader(this, AdType.NATIVE, "", adview);
        adloader.setPlacementKey("xsplash_ad_home_native");
        adloader.loadAd();
    }
    private void initPermissions(){
        permissionHelper = new PermissionHelper(this);
        // onGranted forwards the request code unchanged, so it only does something when that code
        // is one of the action codes used by checkPermissions.
        permissionHelper.setPermissionCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                dispatchPermissionAction(requestCode);
            }
        });
    }

    /**
     * Uses appButton, joinImage and joinText, so it must run after initViews has looked them up,
     * as onCreate does.
     */
    private void initJoinAd(){
        JoinAdHelper helper = new JoinAdHelper(this);
        helper.setClickView(appButton);
        helper.setImageView(joinImage);
        helper.setTextView(joinText);
        helper.setMarkView(findViewById(R.id.joinImageMark));
        helper.loadAd("xsplashhome", "xsplash_picsjoinad_home");
    }

    private void initViews(){
        adFrame = (FrameLayout) findViewById(R.id.floadbanner);
        findViewById(R.id.button_photo_mode1).setOnClickListener(new PhotoMode1ClickListener());
        findViewById(R.id.button_photo_mode2).setOnClickListener(new PhotoMode2ClickListener());
        findViewById(R.id.button_photo_mode3).setOnClickListener(new PhotoMode3ClickListener());
        appButton = findViewById(R.id.button_photo_app);
        appButton.setOnClickListener(new RecommendAppClickListener());
        findViewById(R.id.button_recommend).setOnClickListener(new StoreLinkClickListener());
        findViewById(R.id.button_gift).setOnClickListener(new GiftRecommendClickListener());
        FrameLayout adlayout = (FrameLayout)findViewById(R.id.topFrameLayout);
        // The top frame keeps a 720:540 ratio to screen width; a screen 1080 px wide gives 1080 *
        // 540 / 720 = 810 px.
        int height = (int)(ScreenInfoUtil.getScreenWidth(this) * 540.0f / 720.0f);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)adlayout.getLayoutParams();
        rl.height = height;
        adlayout.setLayoutParams(rl);
        // bannerLayout receives the very same LayoutParams object, so it shares the top frame's
        // height and any layout rules.
        findViewById(R.id.bannerLayout).setLayoutParams(rl);

        mainImage = (ImageView) findViewById(R.id.main_conten_img);
        joinImage = (ImageView) findViewById(R.id.joinImage);
        joinText = (TextView) findViewById(R.id.launchowerads_text);

        startImage = (ImageView) findViewById(R.id.start_ico);
        panelView = findViewById(R.id.panelView);

        dismissView = findViewById(R.id.dismissView);
        // Starts VISIBLE over the panel so a tap dismisses it; onResume makes it INVISIBLE when the
        // panel is not shown, and the auto-dismiss check only skips it when it is exactly INVISIBLE.
        dismissView.setVisibility(View.VISIBLE);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding dismissView first makes the delayed auto-dismiss in onResume skip the
                // panel.
                dismissView.setVisibility(View.INVISIBLE);
                int height = ScreenInfoUtil.getScreenHeight(LanuchAndHomeActivity.this);
                // Moves the panel up by a full screen height over one second.
                TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0 - height);
                ta.setDuration(1000);
                panelView.startAnimation(ta);
                // Marked INVISIBLE at once, so later visibility checks treat the panel as gone
                // while the animation plays.
                panelView.setVisibility(View.INVISIBLE);
            }
            
        });
        TextView privacypolicy = (TextView)findViewById(R.id.privacypolicy);
        // setFlags replaces the text paint's flags with the underline flag alone.
        privacypolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure to open the policy page, such as no handler for the URI, is
                // swallowed.
                try {
                    Uri uri = Uri.parse("http://203.0.113.7/Policy/Android/Xspalsh/PrivacyPolicy.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }catch (Throwable e){

                }
            }
        });

    }

    private void  openPhotoSelectorMode2(){
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("act_mode", 2);
        startActivity(intent);
    }
    private void  openPhotoSelectorMode3(){
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("act_mode", 3);
        startActivity(intent);
    }
    private void  openPhotoSelectorMode1(){
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("act_mode", 1);
        startActivity(intent);
    }
    /**
     * Opens the store page for a fixed companion package, with the same market-then-web fallback
     * as openMarket.
     */
    public void openMirrorApp(int appid){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + "com.miribex.stylesquaremirror"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.miribex.stylesquaremirror")));
        } catch (Exception e2) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_main_content);

        promoHelper = new PromoHelper(this);
        promoHelper.start();
        initViews();
        initPermissions();

        // Read after initViews so that dismissView and startImage exist to be hidden.
        backHome = getIntent().getBooleanExtra("backhome", false);
        if(backHome){
            dismissView.setVisibility(View.INVISIBLE);
            startImage.setVisibility(View.INVISIBLE);
        }
        remoteConfig =  FirebaseRemoteConfig.getInstance();
        RemoteConfigHelper.setupRemoteConfig(this, remoteConfig);

        initNativeAd();
        initGiftAndTrigger();
        initJoinAd();

        RateHelper rate = new RateHelper(true);
        rate.showIfNeeded(this);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view before recycling so it never draws a recycled bitmap; startBitmap is
        // released only in onStop.
        mainImage.setImageBitmap(null);
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
        }
        mainBitmap = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestcode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestcode, permissions, grantResults);
        // Forwards the results to the helper so the callback set in initPermissions can run.
        permissionHelper.onRequestPermissionsResult(requestcode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // On the first launch the start panel slides away after a delay
        if(firstResume && !backHome) {
            final int height = ScreenInfoUtil.getScreenHeight(LanuchAndHomeActivity.this);
            // The posted task hides the panel only if neither view is INVISIBLE yet, so a tap
            // within the 3500 ms leaves it nothing to do.
            handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (dismissView.getVisibility() != View.INVISIBLE &&
                                                panelView.getVisibility() != View.INVISIBLE) {
                                            dismissView.setVisibility(View.INVISIBLE);
                                            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0 - height);
                                            ta.setDuration(1000);
                                            panelView.startAnimation(ta);
                                            panelView.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                    , 3500);
            // The panel is made visible after the task is posted, so the delay counts from this
            // resume.
            panelView.setVisibility(View.VISIBLE);
        }
        else{
            // Later resumes, and any resume with backHome, hide both views without animation.
            dismissView.setVisibility(View.INVISIBLE);
            panelView.setVisibility(View.INVISIBLE);
        }
        // Set here so stopping and restarting the screen does not show the panel again.
        firstResume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both bitmaps are reloaded on every start because onStop recycles them; each view is
        // cleared before its old bitmap is recycled.
        mainImage.setImageBitmap(null);
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
        }
        mainBitmap = null;
        mainBitmap = BitmapUtil.loadAssetBitmap(getResources(), "img_home_main.png");
        mainImage.setImageBitmap(mainBitmap);

        startImage.setImageBitmap(null);
        if (startBitmap != null && !startBitmap.isRecycled()) {
            startBitmap.recycle();
        }
        startBitmap = null;
        startBitmap = BitmapUtil.loadAssetBitmap(getResources(), "img_startpage.png");
        startImage.setImageBitmap(startBitmap);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Releasing both bitmaps while the screen is stopped frees their memory until the next
        // onStart reloads them.
        mainImage.setImageBitmap(null);
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
        }
        mainBitmap = null;

        startImage.setImageBitmap(null);
        if (startBitmap != null && !startBitmap.isRecycled()) {
            startBitmap.recycle();
        }
        startBitmap = null;
    }


    private class PhotoMode1ClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Code 243 selects mode 1 in dispatchPermissionAction; the mode 2 and mode 3 buttons
            // use 242 and 241.
            checkPermissions( 243);
        }
    }

    private class PhotoMode2ClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            checkPermissions(242);
        }
    }
    private class PhotoMode3ClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            checkPermissions(241);
        }
    }
    private class StoreLinkClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The outer catch only prints; the inner one falls back to the web store page when no
            // app handles the market URI.
            try {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.miribex.xsplash"));
                    LanuchAndHomeActivity.this.startActivity(intent);
                    // Logged only after the market intent starts, so the web fallback is not
                    // counted.
                    MobclickAgent.onEvent(LanuchAndHomeActivity.this, "home_recommend_enter");
                }catch (ActivityNotFoundException e) {
                    LanuchAndHomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.miribex.xsplash")));
                }catch (Exception e2) {
                }
            }catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
    private class RecommendAppClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            try {
                // A tag, when set, is a RecommendApp, and its package's store page opens if it is
                // missing. When that package is installed, or there is no tag, the click launches
                // the companion package's HomeActivity by explicit component, or opens its store
                // page if the companion is absent.
                if(view.getTag() != null) {
                    String pkg = ((RecommendApp)view.getTag()).getPackageName();
                    if(!isPackageInstalled(pkg)){
                        openMarket(LanuchAndHomeActivity.this , pkg);
                    }else{
                        if(isPackageInstalled("com.miribex.stylesquaremirror")){
                            Intent intent = new Intent();
                            // The explicit component names an activity in another package, and
                            // NEW_TASK starts it in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ComponentName cn = new ComponentName("com.miribex.stylesquaremirror", "com.miribex.stylesquaremirror.activity.HomeActivity");
                            intent.setComponent(cn);
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                        }else{
                            openMirrorApp(1);
                        }
                    }
                }else{
                    if(isPackageInstalled("com.miribex.stylesquaremirror")){
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName cn = new ComponentName("com.miribex.stylesquaremirror", "com.miribex.stylesquaremirror.activity.HomeActivity");
                        intent.setComponent(cn);
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                    }else{
                        openMirrorApp(1);
                    }
                }
            }catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
    private class GiftRecommendClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            try {
                // Any failure to start GiftRecommendActivity is only printed.
                Intent intent = new Intent(LanuchAndHomeActivity.this, GiftRecommendActivity.class);
                LanuchAndHomeActivity.this.startActivity(intent);
            }catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
}
