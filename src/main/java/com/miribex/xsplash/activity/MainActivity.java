/*
 * Runs the photo-editing screen. It loads the image named by the "uri" extra, saves it to
 * BitmapFileCache, and lets the user switch between an effect-shape view, a two-layer splash view
 * and a colour-filter view, hosted one at a time in lyContent. curActivityMode records which of
 * these is active. The button and bar callbacks check it to decide whether to rebuild the content
 * view or only change what the current one shows. lowerBmp, upperBmp and resultBitmap are recycled
 * by the activity whenever they are replaced. Sharing hands the rendered result to ShareActivity
 * through ShareBitmapHolder, and banner, interstitial and native ads plus a push agent are set up
 * alongside.
 */
package com.miribex.xsplash.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miribex.xsplash.R;
import com.miribex.xsplash.application.AppConfigUtil;
import com.miribex.xsplash.application.XSplashApplication;
import com.miribex.xsplash.part.barview.ColorBarView;
import com.miribex.xsplash.part.barview.EffectBarView;
import com.miribex.xsplash.view.ColorSplashView;
import com.miribex.xsplash.view.ColorView;
import com.miribex.xsplash.view.EffectView;
import com.miribex.xsplash.view.viewDuAdNative;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.message.PushAgent;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.OnBitmapLoadListener;
import org.cyvirix.lib.cache.BitmapFileCache;
import org.cyvirix.lib.screen.ScreenInfoUtil;
import org.cyvirix.lib.share.ShareBitmapHolder;

public class MainActivity extends FragmentActivityTemplate implements ColorBarView.OnPaintColorChangeListener, EffectBarView.SplashBarChangeListener, ColorView.OnColorViewGetBitmapListener {
    /**
     * The mode and paint constants are only ever compared for equality, so their values matter
     * only in being distinct within each group.
     */
    public static final int ACTIVITY_MODE_COLOR = 0x000A03;//颜色模式
    public static final int ACTIVITY_MODE_COLOR_PAINT_COLOR = 0x000A07;
    public static final int ACTIVITY_MODE_COLOR_PAINT_ERASER = 0x000A06;
    public static final int ACTIVITY_MODE_EFFECT = 0x000A01;//特效模式
    public static final int ACTIVITY_MODE_EFFECT_PAINT_COLOR = 0x000A05;
    public static final int ACTIVITY_MODE_EFFECT_PAINT_ERASER = 0x000A04;
    public static final int ACTIVITY_MODE_NONE = 0x000A00;//无模式
    public static final int ACTIVITY_MODE_SPLASH = 0x000A02;//调色模式
    public static final int PAINT_MODE_COLOR = 0x000B02;
    public static final int PAINT_MODE_ERASER = 0x000B01;
    //画笔类型
    public static final int PAINT_MODE_NONE = 0x000B00;
    /**
     * Cache key under which fitPicture stores the loaded image; every later getOriBitmapFromFile
     * call reads it back under this name.
     */
    public static final String oriCacheName = "xsplash_ori_img";
    AdView adView;
    private View btnBottomColor;
    private View btnBottomEffect;
    private View btnTopBack;
    private View btnTopEraser;
    private View btnTopPaint;
    private View btnTopShare;
    private AlertDialog dialog;
    /**
     * Size in pixels at which the effect view is laid out, filled by setImageContentSize and
     * applied in loadEffectShape.
     */
    private float imageContentHeight;
    private float imageContentWidth;
    /**
     * Factor from bitmap pixels to on-screen pixels, passed to the effect view together with the
     * original image.
     */
    private float imageScale;
    private ImageView imgColor;
    private ImageView imgEraser;
    private InterstitialAd interstitialAd;
    private FrameLayout lyContent;
    private FrameLayout ly_nativead;
    private ColorView mColorView;
    private EffectView mEffectView;
    private ColorSplashView mSplashView;
    private viewDuAdNative nativead;
    private float screenHeight;
    private float screenWidth;
    private Uri srcBitmapUri;
    private FrameLayout toolBar;
    /**
     * Working layers for the splash view. Each is recycled in resetLowerToBitmap or
     * resetUpperToBitmap before being replaced, so a bitmap handed to those methods now belongs to
     * the activity.
     */
    Bitmap lowerBmp = null;
    Bitmap upperBmp = null;
    /**
     * Bitmap handed to ShareActivity; recycled on the next share, in onResume and in onDestroy.
     */
    Bitmap resultBitmap = null;
    /**
     * Pixel size of the loaded image; getEffectBitmap renders at this size, so both stay 0 until
     * fitPicture's callback has run.
     */
    private int oriWidth = 0;
    private int oriHeight = 0;

    /**
     * Starts as EFFECT, which is why onCreate passes true to btnBottomEffectClick; otherwise that
     * call would return at once without building the effect tools.
     */
    private int curActivityMode = MainActivity.ACTIVITY_MODE_EFFECT;
    private ColorBarView paintColorBar = null;
    private EffectBarView splashBar = null;
    /**
     * Cached visibility of the two top buttons, letting setTopEraserAndPaintShow skip calls that
     * would change nothing; both start true, assuming the buttons begin visible.
     */
    private boolean isEraserVisible = true;
    private boolean isPaintVisable = true;
    /**
     * In splash mode, decides whether the eraser and paint buttons show the upper or the lower
     * layer; clickOriFunc flips it on each repeat tap.
     */
    private boolean isReverse=false;
    /**
     * Last colour picked on the colour bar, reapplied by onChangeColorClick.
     */
    private int curSingleColor = Color.WHITE;

    /**
     * Counts an ad opportunity, then either finishes at once or shows a progress dialog and, 1200
     * ms later, shows the interstitial, starts loading the next one and finishes.
     */
    private void ShowInterstitialAD()
    {
        XSplashApplication.increaseAdCounter();
        // Any of the three conditions (nothing created, not loaded yet, or the application's limit
        // says no) skips the ad so the screen closes without delay.
        if(interstitialAd == null || !interstitialAd.isLoaded()
                || !XSplashApplication.canShowInterstitialAd())
        {
            dismissProcessDialog();
            finish();
        }
        else
        {
            //"show ads"
            showAdsProcessDialog();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // A fresh InterstitialAd is created right after show() so that the next call
                    // finds a new request already loading.
                    interstitialAd.show();
                    interstitialAd = new InterstitialAd(MainActivity.this);
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    AdRequest interstitialRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(interstitialRequest);
                    dismissProcessDialog();
                    finish();
                }
            }, 1200);

        }
    }

    /**
     * Loads the source image asynchronously at the configured "middle" size; nothing happens when
     * no uri was set.
     */
    private void fitPicture() {
        int imageSize= AppConfigUtil.getImageSize("middle", false);
        if(srcBitmapUri!=null) {
            // The old lower layer is freed before the load starts, because the callback overwrites
            // the field without recycling.
            recycleBitmap(lowerBmp);
            lowerBmp=null;
            AsyncBitmapLoader.loadBitmap(this, srcBitmapUri, imageSize, new OnBitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bmp) {
                    if (bmp != null && !bmp.isRecycled()) {
                        lowerBmp = bmp;
                        oriWidth = bmp.getWidth();
                        oriHeight = bmp.getHeight();
                        // Content size and scale must be computed before loadEffectShape, which
                        // lays out the effect view from them.
                        MainActivity.this.setImageContentSize();
                        // Must be saved before loadEffectShape, which takes its image from this
                        // cache rather than from lowerBmp.
                        BitmapFileCache.save(oriCacheName, lowerBmp);
                        int effectNum = getRandomShapeNum();
                        loadEffectShape(effectNum);
                        if(splashBar != null) {
                            splashBar.selectShape(effectNum);
                            splashBar.scrollToShape(effectNum);
                        }
                        // Both branches dismiss the progress dialog, so a failed or recycled load
                        // still clears it and shows a toast.
                        MainActivity.this.dismissProcessDialog();
                    } else {
                        MainActivity.this.dismissProcessDialog();
                        Toast.makeText(MainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Creates a new ColorView on every call and registers this activity for its result callbacks;
     * callers run resetView first so only one content view sits in lyContent.
     */
    private void initColorView() {
        mColorView = new ColorView(this);
        mColorView.setOnColorViewGetBitmapListener(this);
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams) mColorView.getLayoutParams();
        if(params==null)
            params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity=Gravity.CENTER;
        mColorView.setLayoutParams(params);
        lyContent.addView(mColorView);
    }

    private void initEffectView() {
        // Reuses an existing effect view; after resetView has set the field to null, a new one is
        // built.
        if(mEffectView == null) {
            mEffectView = new EffectView(this);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEffectView.getLayoutParams();
            if (params == null)
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mEffectView.setLayoutParams(params);
            lyContent.addView(mEffectView);
        }
    }

    /**
     * Builds the two-layer view as a square whose side is the screen width, for both width and
     * height; callers must then give it bitmaps with setSrcBitmap.
     */
    private void initSplashView() {
        mSplashView = new ColorSplashView(this);
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams) mSplashView.getLayoutParams();
        if(params==null)
            params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity=Gravity.CENTER;
        mSplashView.setLayoutParams(params);
        lyContent.addView(mSplashView);
        mSplashView.getLayoutParams().width =ScreenInfoUtil.getScreenWidth(MainActivity.this);
        mSplashView.getLayoutParams().height =ScreenInfoUtil.getScreenWidth(MainActivity.this);
        mSplashView.setPaintBrushStyle(4);
    }

    /**
     * Looks up the fixed toolbar views and wires the click handlers; it must run before any method
     * that touches toolBar, lyContent or the top images.
     */
    private void initView() {
        toolBar = (FrameLayout) findViewById(R.id.toolbar);
        btnTopBack = findViewById(R.id.ly_top_back);
        btnTopShare = findViewById(R.id.ly_top_ok);
        btnBottomEffect = findViewById(R.id.ly_bottom_effect);
        btnBottomColor = findViewById(R.id.ly_bottom_color);
        btnTopEraser = findViewById(R.id.ly_top_eraser);
        btnTopPaint = findViewById(R.id.ly_top_paint);
        lyContent = (FrameLayout) findViewById(R.id.ly_content);

        imgEraser = (ImageView) findViewById(R.id.img_top_eraser);
        imgColor = (ImageView) findViewById(R.id.img_top_color);

        btnTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackImpl();
            }
        });
        btnTopShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnShareClick();
            }
        });
        btnBottomEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBottomEffectClick(false);
            }
        });
        btnBottomColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBottomColorClick();
            }
        });
        // The eraser button either switches which layer the existing splash view shows or, coming
        // from effect or colour mode, builds the splash view first.
        btnTopEraser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTopEraserAndPaintShow(true, true);
                resetTopBg(PAINT_MODE_ERASER);
                if (curActivityMode == ACTIVITY_MODE_SPLASH) {
                    if (!isReverse)
                        mSplashView.setShowUpperMode();
                    else
                        mSplashView.setShowLowerMode();
                } else if (curActivityMode == ACTIVITY_MODE_EFFECT_PAINT_ERASER || curActivityMode == ACTIVITY_MODE_COLOR_PAINT_ERASER) {
                    mSplashView.setShowLowerMode();
                } else if (curActivityMode == ACTIVITY_MODE_EFFECT_PAINT_COLOR || curActivityMode == ACTIVITY_MODE_COLOR_PAINT_COLOR) {
                    mSplashView.setShowUpperMode();
                } else if (curActivityMode == ACTIVITY_MODE_EFFECT) {

                    // Both layers are rendered before resetView, because getEffectBitmap draws
                    // through mEffectView, which resetView releases and sets to null.
                    resetLowerToBitmap(getGreyBitmap());
                    resetUpperToBitmap(getEffectBitmap());
                    resetView();
                    initSplashView();
                    mSplashView.setSrcBitmap(upperBmp, lowerBmp);
                    mSplashView.setShowLowerMode();
                    curActivityMode = ACTIVITY_MODE_EFFECT_PAINT_ERASER;

                } else if (curActivityMode == ACTIVITY_MODE_COLOR) {

                    // In colour mode the splash layers come from ColorView: the request returns
                    // through the listener set in initColorView, and that callback builds the
                    // splash view.
                    resetColorBg();
                    mColorView.requestResultBitmap(false);
                }
            }
        });

        // Mirrors the eraser handler, except that coming from effect mode the lower layer is the
        // untouched original instead of the grey copy.
        btnTopPaint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetTopBg(PAINT_MODE_COLOR);
                if (curActivityMode == ACTIVITY_MODE_SPLASH) {

                    if (!isReverse)
                        mSplashView.setShowLowerMode();
                    else
                        mSplashView.setShowUpperMode();

                } else if (curActivityMode == ACTIVITY_MODE_EFFECT_PAINT_ERASER || curActivityMode == ACTIVITY_MODE_COLOR_PAINT_ERASER) {
                    mSplashView.setShowUpperMode();
                } else if (curActivityMode == ACTIVITY_MODE_EFFECT_PAINT_COLOR || curActivityMode == ACTIVITY_MODE_COLOR_PAINT_COLOR) {
                    mSplashView.setShowLowerMode();
                } else if (curActivityMode == ACTIVITY_MODE_EFFECT) {

                    resetLowerToBitmap(getOriBitmapFromFile());
                    resetUpperToBitmap(getEffectBitmap());
                    resetView();
                    initSplashView();
                    mSplashView.setSrcBitmap(upperBmp, lowerBmp);
                    mSplashView.setShowLowerMode();
                    curActivityMode = ACTIVITY_MODE_EFFECT_PAINT_COLOR;

                } else if (curActivityMode == ACTIVITY_MODE_COLOR) {

                    resetColorBg();
                    mColorView.requestResultBitmap(false);
                }
            }
        });
    }

    /**
     * Null-safe and safe to repeat, since an already recycled bitmap is skipped.
     */
    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Swaps the bottom tool area to the colour bar and slides it up into place.
     */
    public void addColorView() {
        // Clears the toolbar and drops any effect bar, so only one bar is shown at a time.
        resetToolView();
        paintColorBar = new ColorBarView(this);
        paintColorBar.setOnPaintColorChangListener(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) paintColorBar.getLayoutParams();
        if(params==null)
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.CENTER;
        if (toolBar.indexOfChild(paintColorBar) < 0)
            toolBar.addView(paintColorBar,params);

        float dis = (float)ScreenInfoUtil.dip2px(this, 110);
        // The animation runs from 110 dp below its final position up to 0 in 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, dis, 0);
        animation.setDuration(200);
        paintColorBar.startAnimation(animation);
    }

    /**
     * Same as addColorView but for the effect bar; the new bar also receives the selected-shape
     * calls made after it in btnBottomEffectClick.
     */
    public void addEffectView() {
        resetToolView();
        splashBar = new EffectBarView(this);
        splashBar.setOnSplashBarChangeListener(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) splashBar.getLayoutParams();
        if(params==null)
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.CENTER;
        if (toolBar.indexOfChild(splashBar) < 0)
            toolBar.addView(splashBar, params);

        float dis =ScreenInfoUtil.dip2px(this, 110);
        TranslateAnimation animation = new TranslateAnimation(0, 0, dis, 0);
        animation.setDuration(200);
        splashBar.startAnimation(animation);
    }

    /**
     * Switches to colour mode with the original image; a tap while already in any colour mode only
     * re-highlights the tab.
     */
    public void btnBottomColorClick() {
        resetToolBarSelect(1);
        if (curActivityMode == ACTIVITY_MODE_COLOR || curActivityMode == ACTIVITY_MODE_COLOR_PAINT_COLOR || curActivityMode == ACTIVITY_MODE_COLOR_PAINT_ERASER) {
            return;
        }
        setTopEraserAndPaintShow(false, false);
        addColorView();
        resetView();
        initColorView();
        // ColorView modes 0, 1 and 2 match the bar states set elsewhere: 0 with both bar items
        // unselected, 1 with the first selected, 2 with the second.
        mColorView.setCurColorViewMode(1);
        mColorView.setImage(getOriBitmapFromFile(), true);
        curActivityMode = ACTIVITY_MODE_COLOR;
    }

    /**
     * Rebuilds the effect tools with a random shape. A tap while in any effect or splash mode is
     * ignored unless isNoneCanChange is true, as in onCreate.
     */
    public void btnBottomEffectClick(boolean isNoneCanChange) {
        resetToolBarSelect(0);
        if ((curActivityMode == ACTIVITY_MODE_EFFECT || curActivityMode == ACTIVITY_MODE_SPLASH || curActivityMode == ACTIVITY_MODE_EFFECT_PAINT_COLOR || curActivityMode == ACTIVITY_MODE_EFFECT_PAINT_ERASER) && !isNoneCanChange) {
            return;
        }
        setTopEraserAndPaintShow(true, true);
        addEffectView();
        // resetView clears mEffectView, so initEffectView always builds a fresh view here.
        resetView();
        initEffectView();
        int shapeNum = getRandomShapeNum();
        loadEffectShape(shapeNum);
        if(splashBar != null) {
            splashBar.selectShape(shapeNum);
            splashBar.scrollToShape(shapeNum);
        }
        curActivityMode = ACTIVITY_MODE_EFFECT;
    }

    /**
     * Renders the current result and opens ShareActivity; in colour mode the share starts later
     * from onResultBitmap.
     */
    public void btnShareClick() {
        recycleBitmap(resultBitmap);
        // Colour mode has no synchronous result. The view renders it and calls back
        // onResultBitmap, which starts sharing.
        if (curActivityMode == ACTIVITY_MODE_COLOR) {
            if (mColorView != null) {
                mColorView.requestResultBitmap(true);
            }
        } else {
            if (curActivityMode == ACTIVITY_MODE_EFFECT) {
                if (mEffectView != null) {
                    resultBitmap = getEffectBitmap();
                }
            } else {
                if (mSplashView != null) {
                    Bitmap bitmap = mSplashView.getResultBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The copy is mutable ARGB_8888 and belongs to the activity, so recycling
                        // resultBitmap later leaves the splash view's own bitmap alone.
                        resultBitmap = bitmap.copy(Config.ARGB_8888, true);
                    }

                }
            }
            // Static hand-off field read by ShareActivity; onResume recycles the bitmap once this
            // screen is shown again.
            ShareBitmapHolder.bitmap = resultBitmap;
            final Intent intent = new Intent(MainActivity.this, ShareActivity.class);
            startActivity(intent);
        }
    }

    float originalX;
    float originalY;

    @Override
    public void clickOriFunc() {
        if (curActivityMode != MainActivity.ACTIVITY_MODE_SPLASH) {
            curActivityMode = MainActivity.ACTIVITY_MODE_SPLASH;
            isReverse = false;
            resetView();
            resetUpperToBitmap(getGreyBitmap());
            resetLowerToBitmap(getOriBitmapFromFile());
            initSplashView();
            mSplashView.setSrcBitmap(upperBmp, lowerBmp);
            resetTopBg(PAINT_MODE_COLOR);
        } else {
            // The view gets the value from before the flip, and isReverse then holds the state the
            // eraser and paint handlers use.
            mSplashView.setReverse(isReverse);
            mSplashView.setReversePathMode();
            isReverse = !isReverse;
        }
        splashBar.showOriginal(false);
    }

    @Override
    public void clickSplash(int imgId) {

        if (curActivityMode != MainActivity.ACTIVITY_MODE_EFFECT) {
            curActivityMode = MainActivity.ACTIVITY_MODE_EFFECT;
            resetView();
            // Reads the original from the cache again, since the lower layer may hold a grey or
            // painted bitmap from an earlier mode.
            resetLowerToBitmap(getOriBitmapFromFile());
            initEffectView();
            loadEffectShape(imgId);
            resetTopBg(PAINT_MODE_NONE);
        }

        if (mEffectView != null) {
            mEffectView.setEffect(imgId);
        }
       splashBar.showOriginal(true);
    }

    /**
     * Renders the effect view into a new bitmap at the image's pixel size. It needs fitPicture's
     * callback to have set oriWidth and oriHeight, because createBitmap rejects a zero size, and
     * it needs mEffectView to exist.
     */
    public Bitmap getEffectBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(oriWidth,oriHeight, Config.ARGB_8888);
        if (bitmap != null && !bitmap.isRecycled()) {
            Canvas canvas = new Canvas(bitmap);
            mEffectView.drawOnCanvas(canvas);
        }
        return bitmap;
    }

    /**
     * Returns a desaturated copy of the cached original with the same size and config, or null
     * when the cache yields no usable bitmap.
     */
    public Bitmap getGreyBitmap() {
        Bitmap oldBitmap = getOriBitmapFromFile();
        Bitmap bitmap = null;
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), oldBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 makes the colour matrix map every pixel to its grey value while keeping
            // alpha.
            colorMatrix.setSaturation(0);

            ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);

            paint.setColorFilter(colorMatrixFilter);
            canvas.drawBitmap(oldBitmap, 0, 0, paint);
        }
        return bitmap;
    }

    public Bitmap getOriBitmapFromFile() {
        return BitmapFileCache.load(oriCacheName);
    }

    /**
     * Returns a shape number from 1 to 11. For example, a random value of 57.3 gives 57, 57 % 11 =
     * 2, and 2 + 1 = 3. Because 0 to 99 does not divide evenly by 11, shape 1 comes up 10 times in
     * 100 and each other shape 9 times.
     */
    public int getRandomShapeNum() {
        float value = (float) (Math.random() * 100);
        int shapeNum = ((int) value) % 11 + 1;
        return shapeNum;
    }

    public int getSplashViewHeight() {
        return mSplashView.getHeight();
    }

    public int getSplashViewWidth() {
        return  mSplashView.getWidth();
    }

    /**
     * Frees the previous share bitmap and returns a mutable copy of the splash result, which the
     * caller owns; mSplashView and its result must not be null.
     */
    public Bitmap getSplashBitmap() {
        recycleBitmap(resultBitmap);
        return mSplashView.getResultBitmap().copy(Config.ARGB_8888, true);
    }



    /**
     * Makes the banner container visible and adds a smart banner. The ad is skipped on
     * HONEYCOMB_MR2, and every exception or error is swallowed so ad problems never stop the
     * screen.
     */
    protected void loadAdView() {
        //加载广告
        LinearLayout ly_ad = (LinearLayout) findViewById(R.id.ad_banner);
        ly_ad.setVisibility(View.VISIBLE);

        try {
            if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {

                adView = new AdView(this);
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                adView.setAdSize(AdSize.SMART_BANNER);

                ly_ad.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                // The listener only logs, so a failed banner leaves an empty container.
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdOpened() {
                        Log.v("AdmobAdLoder", "onAdOpened");

                    }

                    @Override
                    public void onAdLoaded() {
                        Log.v("AdmobAdLoder", "onAdLoaded");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.v("AdmobAdLoder", "onAdLeftApplication");

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.v("AdmobAdLoder", "onAdFailedToLoad");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.v("AdmobAdLoder", "onAdClosed");

                    }
                });
                adView.loadAd(adRequest);

            }
        } catch (final java.lang.Exception e) {
        } catch (final java.lang.Throwable e) {
        }

    }

    /**
     * Shows the cached original in the effect view at imageScale with the given shape, centred at
     * the content size. Before fitPicture's callback the content size is 0 by 0, which is why that
     * callback calls this again.
     */
    public void loadEffectShape(int maskNum) {
        if (mEffectView != null) {
            mEffectView.setImageBitmap(getOriBitmapFromFile(), imageScale);
            mEffectView.setEffect(maskNum);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) imageContentWidth, (int) imageContentHeight);
            params.gravity = Gravity.CENTER;
            mEffectView.setLayoutParams(params);
        }
    }

    /**
     * Toggles the exit dialog: a second call while it shows closes it, otherwise it opens with the
     * native ad and cancel and confirm buttons.
     */
    public void onBackImpl() {
        try {
            if (dialog.isShowing())
              dialog.dismiss();
            else {
                // show() runs before setContentView so the dialog's own layout is installed first
                // and then replaced by the custom one.
                dialog.show();
                dialog.getWindow().setContentView(R.layout.dialog_back_ad);

                ly_nativead = (FrameLayout) dialog.getWindow().findViewById(R.id.ad_back_native);

                if (nativead != null) {
                    // A view can have only one parent, so the native ad is detached from the
                    // container it was added to last time before being added again.
                    if (nativead.getParent() != null) {
                        FrameLayout v = (FrameLayout) nativead.getParent();
                        v.removeAllViews();
                    }
                    ly_nativead.addView(nativead);
                }

                dialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.getWindow().findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }
        catch (Exception e){
             e.printStackTrace();
             finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        String strUri=getIntent().getStringExtra("uri");
        // With no uri nothing else is set up and the activity finishes; onDestroy checks toolBar
        // for this case.
        if(strUri==null||strUri.equals("")){
            Toast.makeText(this, R.string.no_image, Toast.LENGTH_LONG).show();
            finish();
        }else {
            // Loading starts early so the interstitial has time to become ready before
            // ShowInterstitialAD checks isLoaded.
            prepare2LoadInterstitialAd();
            srcBitmapUri=Uri.parse(strUri);

            screenWidth = ScreenInfoUtil.getScreenWidth(this);
            screenHeight = ScreenInfoUtil.getScreenWidth(this);

            initView();
            initEffectView();
            // Builds the effect bar and view straight away; the picture arrives later through
            // fitPicture's callback, which reloads the shape with the real image.
            btnBottomEffectClick(true);
            fitPicture();
            loadAdView();

            dialog = new AlertDialog.Builder(this).create();

            try {
                nativead = new viewDuAdNative(this);
                nativead.setPID(13993);
                nativead.loadAd();

            } catch (final java.lang.Exception e) {
                e.printStackTrace();
            }

            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.onAppStart();

        }
    }

    @Override
    protected void onDestroy() {
        // views exist only when onCreate got an image uri
        if (toolBar != null) {
            resetToolView();
            resetView();
        }
        recycleBitmap(resultBitmap);
        recycleBitmap(lowerBmp);
        recycleBitmap(upperBmp);
        super.onDestroy();

        try {
            if (adView != null) {
                adView.removeAllViews();
                adView.destroy();
            }
            adView = null;

        } catch (final java.lang.Exception e) {

        } catch (final java.lang.Throwable e) {

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackImpl();
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Frees the bitmap last handed to ShareActivity when this screen returns; a null field is
        // ignored.
        recycleBitmap(resultBitmap);
    }

    protected void prepare2LoadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }

    /**
     * Puts the colour view in mode 0 and clears both bar selections.
     */
    public void resetColorBg() {
        if (mColorView != null)
            mColorView.setCurColorViewMode(0);
        if (paintColorBar != null)
            paintColorBar.setSelectState(false, false);
    }

    /**
     * Takes ownership of the given bitmap and recycles the old one, so the bitmap passed in must
     * not be the current lowerBmp.
     */
    public void resetLowerToBitmap(Bitmap bitmap) {
        recycleBitmap(lowerBmp);
        lowerBmp = bitmap;
    }

    /**
     * Index 0 highlights the effect tab and 1 the colour tab; any other index, or a missing image
     * view, changes nothing.
     */
    public void resetToolBarSelect(int index) {
        ImageView img_effect = (ImageView) findViewById(R.id.img_tool_effect);
        ImageView img_color = (ImageView) findViewById(R.id.img_tool_color);
        if (index == 0) {
            //默认调色
            if (img_effect != null && img_color != null) {
                img_effect.setImageResource(R.drawable.img_tool_effect_select);
                img_color.setImageResource(R.drawable.img_tool_color);
            }
        } else if (index == 1) {
            if (img_effect != null && img_color != null) {
                img_effect.setImageResource(R.drawable.img_tool_effect);
                img_color.setImageResource(R.drawable.img_tool_color_select);
            }
        }
    }

    /**
     * Empties the bottom tool area, resets the top icons and drops both bars, so their later null
     * checks skip them.
     */
    public void resetToolView() {
        toolBar.removeAllViews();
        resetTopBg(PAINT_MODE_NONE);
        if(splashBar != null) {
            splashBar.removeAllViews();
            splashBar = null;
        }
        if(paintColorBar != null) {
            paintColorBar.removeAllViews();
            paintColorBar = null;
        }
    }

    /**
     * Sets the pair of top icons for PAINT_MODE_NONE, ERASER or COLOR; any other value leaves them
     * as they are.
     */
    public void resetTopBg(int paintMode) {
        if (paintMode == PAINT_MODE_NONE) {
            imgEraser.setImageResource(R.drawable.img_top_eraser);
            imgColor.setImageResource(R.drawable.img_top_paint);
        } else if (paintMode == PAINT_MODE_ERASER) {
            imgEraser.setImageResource(R.drawable.img_top_eraser_select);
            imgColor.setImageResource(R.drawable.img_top_paint);
        } else if (paintMode == PAINT_MODE_COLOR) {
            imgEraser.setImageResource(R.drawable.img_top_eraser);
            imgColor.setImageResource(R.drawable.img_top_paint_select);
        }

    }

    /**
     * Same ownership rule as resetLowerToBitmap, for the upper layer.
     */
    public void resetUpperToBitmap(Bitmap bitmap) {
        recycleBitmap(upperBmp);
        upperBmp = bitmap;
    }



    /**
     * Removes every content view and releases the effect and splash views. Anything that still
     * needs to draw from mEffectView or read mSplashView must run before this.
     */
    public void resetView() {
        lyContent.removeAllViews();
        if (mEffectView != null) {
            mEffectView.setImageBitmap(null,0);
            mEffectView.release();
            mEffectView = null;
        }
        if (mColorView != null) {

            mColorView = null;
        }

        if (mSplashView != null) {
            mSplashView.release();
            mSplashView = null;
        }
    }

    @Override
    public void onPreviewModeClick() {
        if (curActivityMode != ACTIVITY_MODE_COLOR) {
            curActivityMode = ACTIVITY_MODE_COLOR;
            getSplashBitmap();
            // getSplashBitmap returns a copy, so lowerBmp does not share pixels with the splash
            // view that resetView releases next.
            resetLowerToBitmap(getSplashBitmap());
            resetView();
            initColorView();
            mColorView.setImage(lowerBmp, false);
            mColorView.setFilterColor(Color.WHITE);
            resetTopBg(PAINT_MODE_NONE);
        }

        if (mColorView != null) {
            if (mColorView.getCurColorViewMode() == 1) {

                if (paintColorBar != null)
                    paintColorBar.setSelectState(false, false);
                mColorView.setCurColorViewMode(0);
            } else {

                if (paintColorBar != null)
                    paintColorBar.setSelectState(true, false);
                mColorView.setCurColorViewMode(1);

            }
        }
        setTopEraserAndPaintShow(true, false);
    }

    @Override
    public void onChangeColorClick() {
        onColorChanged(curSingleColor);
        if (mColorView != null) {
            if (mColorView.getCurColorViewMode() == 2) {

                if (paintColorBar != null)
                    paintColorBar.setSelectState(false, false);
                mColorView.setCurColorViewMode(0);
            } else {

                if (paintColorBar != null)
                    paintColorBar.setSelectState(false, true);
                mColorView.setCurColorViewMode(2);

            }
        }

        setTopEraserAndPaintShow(true, false);
    }

    @Override
    public void onResultBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            resultBitmap = bitmap;
            ShareBitmapHolder.bitmap = resultBitmap;
            final Intent intent = new Intent(MainActivity.this, ShareActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onSplashBitmap(Bitmap bitmap) {
        resetLowerToBitmap(getGreyBitmap());
        resetUpperToBitmap(bitmap);
        resetView();
        initSplashView();
        mSplashView.setSrcBitmap(upperBmp, lowerBmp);
        mSplashView.setShowLowerMode();
        curActivityMode = ACTIVITY_MODE_COLOR_PAINT_ERASER;
    }

    /**
     * Fits the image inside the screen box. With both screen fields at 1080, as onCreate sets
     * them, an 800 x 600 image (ratio 1.33 > 1) gets 1080 x 810 at scale 1.35, and a 600 x 1200
     * image (ratio 0.5) gets 540 x 1080 at scale 0.9.
     */
    public void setImageContentSize() {
        float screenRatio = screenWidth / screenHeight;
        if (lowerBmp != null && !lowerBmp.isRecycled()) {
            float imageRatio = lowerBmp.getWidth() / ((float)lowerBmp.getHeight());

            if (screenRatio < imageRatio) {
                imageContentWidth = (int) screenWidth;
                imageContentHeight = (int) (screenWidth / imageRatio);
                imageScale = screenWidth / (float)lowerBmp.getWidth();
            } else {
                imageContentWidth = (int) (screenHeight * imageRatio);
                imageContentHeight = (int) (screenHeight);
                imageScale = screenHeight / (float)lowerBmp.getHeight();
            }
        }
    }

    @Override
    public void onColorChanged(int color) {
        curSingleColor = color;
        if (curActivityMode != ACTIVITY_MODE_COLOR) {
            curActivityMode = ACTIVITY_MODE_COLOR;
            resetView();
            initColorView();
            mColorView.setImage(getOriBitmapFromFile(), true);
        } else {
            //是否已经加载了Bitmap了
            if (!mColorView.getIsLoadOri()) {

                mColorView.setImage(getOriBitmapFromFile(), true);
            }
        }
        mColorView.setFilterColor(color);
        resetTopBg(PAINT_MODE_NONE);
        setTopEraserAndPaintShow(true, false);
    }

    /**
     * INVISIBLE keeps the buttons' layout space, so the top bar does not shift when they are
     * hidden.
     */
    public void setTopEraserAndPaintShow(boolean isShowEraser, boolean isShowPaint) {
        if (isEraserVisible != isShowEraser) {
            isEraserVisible = isShowEraser;
            if (isShowEraser) {
                btnTopEraser.setVisibility(View.VISIBLE);
            } else {
                btnTopEraser.setVisibility(View.INVISIBLE);
            }
        }
        if (isPaintVisable != isShowPaint) {
            isPaintVisable = isShowPaint;
            if (isShowPaint) {
                btnTopPaint.setVisibility(View.VISIBLE);
            } else {
                btnTopPaint.setVisibility(View.INVISIBLE);
            }
        }

    }
    @Override
    public void showProcessDialog() {
        super.showProcessDialog();
    }

    /**
     * Replaces any existing progress fragment with a new one labelled for ads. Failures, such as a
     * commit after the state has been saved, are swallowed so the ad flow continues.
     */
    protected void showAdsProcessDialog()
    {
        try
        {
            if (null != dlg)
            {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(dlg);
                ft.addToBackStack(null);
                ft.commit();
                dlg = null;
            }

            if (null == dlg)
            {
                dlg = new ProcessDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", "Showing Ads \u2026......");
                dlg.setArguments(args);
            }

            dlg.show(getSupportFragmentManager(), "process");
        }
        catch(Exception exc)
        {

        }
    }
}
