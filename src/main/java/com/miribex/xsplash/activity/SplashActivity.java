/*
 * Runs a photo editing screen that loads one image, saves it in a file cache under a fixed key,
 * and lets the user move between an effect preview, a color splash view built from two bitmaps,
 * and a color filter view, all shown in one canvas container above a swappable tool bar. The
 * integer editMode records which of these is on screen. Each switch empties the canvas with
 * clearCanvas, builds the new view and feeds it bitmaps rebuilt from the cached original. Bars and
 * views call back into the activity through the listener interfaces it implements. Saving renders
 * or copies the current result into shareBitmap, passes it through a static holder and opens the
 * share screen, after a save ad when one exists.
 */
package com.miribex.xsplash.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.xsplash.R;
import com.miribex.xsplash.application.AppConfigUtil;
import com.miribex.xsplash.remote.RemoteConfigHelper;
import com.miribex.xsplash.part.barview.ColorBarView;
import com.miribex.xsplash.part.barview.EffectBarView2;
import com.miribex.xsplash.view.ColorSplashView;
import com.miribex.xsplash.view.ColorView;
import com.miribex.xsplash.view.EffectView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melralin.libcmadvertisement.backsavead.viewBackAd;
import com.melralin.libcmadvertisement.backsavead.viewSaveAd;
import com.melralin.libcmadvertisement.banner.BannerAdLoader;
import com.melralin.libcmadvertisement.config.AdType;

import java.io.IOException;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.OnBitmapLoadListener;
import org.cyvirix.lib.cache.BitmapFileCache;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.share.ShareBitmapHolder;
import org.cyvirix.lib.screen.ScreenInfoUtil;

/**
 * The activity is the single owner of the editing state: it holds the current views, the bitmaps
 * they draw, and the mode code that the tab, bar and button handlers compare against to decide
 * whether to rebuild the canvas or just adjust the view already shown.
 */
public class SplashActivity extends FragmentActivityTemplate implements EffectBarView2.OnSplashBarChangeListener, ColorBarView.OnPaintColorChangeListener, ColorView.OnColorViewGetBitmapListener {

    /**
     * Key under which loadImage saves the decoded image in the file cache; getOriginalBitmap reads
     * it back each time a view needs the untouched image.
     */
    private static final String IMAGE_KEY = "xsplash_ori_img";

    // Selection states of the upper/lower tab icons
    private static final int TAB_STATE_MIDDLE = 2816;
    /**
     * The three tab state codes are only compared for equality in updateTabState; their values
     * carry no other meaning here.
     */
    private static final int TAB_STATE_UPPER = 2817;
    private static final int TAB_STATE_LOWER = 2818;

    /**
     * Container passed to both full screen ad views.
     */
    private FrameLayout adContainer;
    /**
     * Holds either the effect bar or the color bar, never both, because showEffectBar and
     * showColorBar each empty it first.
     */
    private FrameLayout toolBarContainer;

    private View backButton;
    private View saveButton;
    private View resetButton;
    private View colorButton;
    private View upperTabButton;
    private View lowerTabButton;
    /**
     * Parent of whichever editing view is current; clearCanvas removes all its children before a
     * new one is added.
     */
    private FrameLayout canvasContainer;

    private ColorSplashView colorSplashView;
    private EffectView effectView;
    private ColorView colorView;

    private viewSaveAd saveAd;
    private viewBackAd backAd;

    /**
     * Obtained in onCreate and handed to the helper for setup; this class does not read values
     * from it.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Taken from the "uri" intent extra; when it is null onCreate finishes before any view is
     * looked up.
     */
    private Uri imageUri;

    private float screenWidth;
    private float screenHeight;

    /**
     * Bitmap the current editing view uses as its second source; it may hold the original, a
     * grayscale copy or a splash result depending on mode, and setOriginBitmap recycles the
     * previous one on replacement.
     */
    Bitmap originBitmap = null;
    /**
     * First source bitmap of the color splash view; despite its name it holds an effect render in
     * the simple modes and a grayscale copy in the normal splash mode.
     */
    Bitmap grayBitmap = null;
    /**
     * Last bitmap handed to the share screen; recycled in onResume, before each new share, and in
     * onDestroy.
     */
    Bitmap shareBitmap = null;

    /**
     * Size of the loaded image, zero until loading succeeds; renderEffectBitmap returns null while
     * either is zero.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Mode codes stored in editMode; like the tab codes they are compared only for equality.
     */
    private static final int EDIT_MODE_EFFECT = 2561;
    private static final int EDIT_MODE_COLOR_SPLASH_NORMAL = 2562;
    private static final int EDIT_MODE_COLOR_SPLASH_COLOR = 2563;
    private static final int EDIT_MODE_COLOR_SPLASH_SIMPLE = 2564;
    private static final int EDIT_MODE_COLOR_SPLASH_SIMPLE_EFFECT = 2565;
    private static final int EDIT_MODE_COLOR_SPLASH_SIMPLE_COLOR = 2566;
    private static final int EDIT_MODE_COLOR_SPLASH_SIMPLE_EFFECT_COLOR = 2567;

    /**
     * Starts in effect mode, which matches the effect view added during onCreate.
     */
    private int editMode = EDIT_MODE_EFFECT;

    private ImageView upperTabIcon;
    private ImageView lowerTabIcon;

    private ColorBarView colorBarView = null;
    private EffectBarView2 effectBarView = null;

    /**
     * Mirror the visibility of the two tab buttons so setBarsVisible only touches a button whose
     * state changes.
     */
    private boolean topBarVisible = true;
    private boolean bottomBarVisible = true;

    /**
     * Filled by computePreviewSize and used by applyEffectIndex to size and scale the effect view;
     * zero until an image has loaded.
     */
    private float previewWidth;
    private float previewHeight;
    private float previewScale;

    /**
     * Flipped on each repeated tap in the normal splash mode; the tab handlers swap upper and
     * lower display in that mode while it is true.
     */
    private boolean reversed = false;

    /**
     * Last color picked on the color bar, reapplied by onChangeColorClick; white until the user
     * picks one.
     */
    private int lastColor = Color.WHITE;

    /**
     * Decodes the image at the size the app config gives for "middle" and, once it arrives, stores
     * it and starts a random effect; without a uri nothing happens.
     */
    private void loadImage() {
        int imageSize = AppConfigUtil.getImageSize("middle", false);

        if (this.imageUri != null) {
            if (this.originBitmap != null && !this.originBitmap.isRecycled()) {
                this.originBitmap.recycle();
            }
            this.originBitmap = null;

            try {
                ExifInterface ai = new ExifInterface(this.imageUri.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The order inside the callback matters: the size and preview scale must be set and
            // the bitmap saved to the cache before applyRandomEffect, because applyEffectIndex
            // reads both the preview fields and the cached original.
            AsyncBitmapLoader.loadBitmap(this, this.imageUri, imageSize, new OnBitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The cache keeps its own copy, so a later setOriginBitmap call recycles
                        // only what originBitmap holds at that moment.
                        originBitmap = bitmap;
                        imageWidth = originBitmap.getWidth();
                        imageHeight = originBitmap.getHeight();
                        computePreviewSize();
                        BitmapFileCache.save(IMAGE_KEY, originBitmap);
                        applyRandomEffect();
                        dismissProcessDialog();
                    } else {
                        dismissProcessDialog();
                        Toast.makeText(SplashActivity.this, R.string.no_image,
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * The back ad decides when the screen closes: goBack shows it, and only its onExit callback
     * calls finish.
     */
    private void initBackAd() {
        this.backAd = new viewBackAd(this, this.adContainer);
        this.backAd.setOnBackAdNativeItemListener(new viewBackAd.OnBackAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClose() {
            }
            @Override
            public void onExit() {
                SplashActivity.this.finish();
            }
        });
        // Ad unit ids come from the app config for this context.
        this.backAd.loadAd(AppConfigUtil.getBackAdId(this), AppConfigUtil.getBackAdIconId(this));
    }

    /**
     * Creates a fresh color view each call with no guard, so callers run clearCanvas first to drop
     * any earlier one from the container.
     */
    private void showColorView() {
        this.colorView = new ColorView(this);
        // Results requested from this view come back through onResultBitmap.
        this.colorView.setOnColorViewGetBitmapListener(this);
        // A new view usually has no layout params yet, so a full size layout is made and centered.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.colorView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER;
        this.colorView.setLayoutParams(params);
        this.canvasContainer.addView(this.colorView);
    }

    /**
     * Skips creation while an effect view already exists; clearCanvas sets the field to null,
     * which lets the next call build a new one.
     */
    private void showEffectView() {
        if (effectView != null) return;
        this.effectView = new EffectView(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.effectView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER;
        this.effectView.setLayoutParams(params);
        this.canvasContainer.addView(this.effectView);
    }

    /**
     * Links the save ad to the back ad when one exists, so initBackAd must run first, as onCreate
     * does.
     */
    private void initSaveAd() {
        this.saveAd = new viewSaveAd(this, this.adContainer);
        if (this.backAd != null) {
            this.saveAd.setViewBackAd(this.backAd);
        }
    }

    /**
     * Builds a new splash view and adds it to the canvas; callers clear the canvas first and then
     * call setSrcBitmap on it.
     */
    private void showColorSplashView() {
        colorSplashView = new ColorSplashView(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) colorSplashView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER;
        this.colorSplashView.setLayoutParams(params);
        this.canvasContainer.addView(colorSplashView);
        // Width and height are both set to the screen width, giving a square view.
        colorSplashView.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(this);
        colorSplashView.getLayoutParams().height = ScreenInfoUtil.getScreenWidth(this);
        colorSplashView.setPaintBrushStyle(4);
    }

    /**
     * Looks up the fixed views and wires their click handlers; onCreate calls it only after the
     * uri check, so the fields stay null when no image was given.
     */
    private void findViews() {
        adContainer = (FrameLayout) findViewById(R.id.adContainer);
        toolBarContainer = (FrameLayout) findViewById(R.id.toolBarContainer);
        backButton = findViewById(R.id.backButton);
        saveButton = findViewById(R.id.saveButton);
        resetButton = findViewById(R.id.resetButton);
        colorButton = findViewById(R.id.colorButton);
        upperTabButton = findViewById(R.id.upperTabButton);
        lowerTabButton = findViewById(R.id.lowerTabButton);
        canvasContainer = (FrameLayout) findViewById(R.id.canvasContainer);
        upperTabIcon = (ImageView) findViewById(R.id.upperTabIcon);
        lowerTabIcon = (ImageView) findViewById(R.id.lowerTabIcon);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWithAd();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEditor(false);
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToColorMode();
            }
        });

        // The upper tab shows both tab buttons again and then, depending on the mode, either flips
        // what the splash view shows or, from effect mode, builds a splash view.
        upperTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBarsVisible(true, true);

                updateTabState(TAB_STATE_UPPER);

                // In the normal splash mode the reversed flag swaps which half is shown, so upper
                // maps to lower while reversed.
                if (editMode == EDIT_MODE_COLOR_SPLASH_NORMAL) {
                    if (!reversed) {
                        colorSplashView.setShowUpperMode();
                    } else {
                        colorSplashView.setShowLowerMode();
                    }
                } else if (editMode == EDIT_MODE_COLOR_SPLASH_SIMPLE || editMode == EDIT_MODE_COLOR_SPLASH_SIMPLE_COLOR) {
                    colorSplashView.setShowLowerMode();
                } else if (editMode == EDIT_MODE_COLOR_SPLASH_SIMPLE_EFFECT || editMode == EDIT_MODE_COLOR_SPLASH_SIMPLE_EFFECT_COLOR) {
                    colorSplashView.setShowUpperMode();
                } else if (editMode == EDIT_MODE_EFFECT) {
                    // From effect mode the effect is rendered before clearCanvas, because
                    // clearCanvas releases and nulls effectView and renderEffectBitmap draws
                    // through it; the origin is grayscale here, unlike the lower tab.
                    setOriginBitmap(createGrayscaleBitmap());
                    setGrayBitmap(renderEffectBitmap());
                    clearCanvas();
                    showColorSplashView();
                    colorSplashView.setSrcBitmap(grayBitmap, originBitmap);
                    colorSplashView.setShowLowerMode();
                    editMode = EDIT_MODE_COLOR_SPLASH_SIMPLE;
                } else if (editMode == EDIT_MODE_COLOR_SPLASH_COLOR) {
                    resetColorView();
                    colorView.requestResultBitmap(false);
                }
            }
        });

        // Mirrors the upper tab handler, but it leaves bar visibility alone and builds its splash
        // view from the untouched original instead of a grayscale copy.
        lowerTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabState(TAB_STATE_LOWER);

                if (editMode == EDIT_MODE_COLOR_SPLASH_NORMAL) {
                    if (!reversed) {
                        colorSplashView.setShowLowerMode();
                    } else {
                        colorSplashView.setShowUpperMode();
                    }
                } else if (editMode == EDIT_MODE_COLOR_SPLASH_SIMPLE || editMode == EDIT_MODE_COLOR_SPLASH_SIMPLE_COLOR) {
                    colorSplashView.setShowUpperMode();
                } else if (editMode == EDIT_MODE_COLOR_SPLASH_SIMPLE_EFFECT || editMode == EDIT_MODE_COLOR_SPLASH_SIMPLE_EFFECT_COLOR) {
                    colorSplashView.setShowLowerMode();
                } else if (editMode == EDIT_MODE_EFFECT) {
                    // The effect is rendered before clearCanvas for the same reason as in the
                    // upper handler, and the resulting mode records the original-based variant.
                    setOriginBitmap(getOriginalBitmap());
                    setGrayBitmap(renderEffectBitmap());
                    clearCanvas();
                    showColorSplashView();
                    colorSplashView.setSrcBitmap(grayBitmap, originBitmap);
                    colorSplashView.setShowLowerMode();
                    editMode = EDIT_MODE_COLOR_SPLASH_SIMPLE_EFFECT;
                } else if (editMode == EDIT_MODE_COLOR_SPLASH_COLOR) {
                    resetColorView();
                    colorView.requestResultBitmap(false);
                }
            }
        });
    }

    /**
     * Picks an index, applies it to the effect view and marks the same index on the effect bar if
     * that bar exists.
     */
    private void applyRandomEffect() {
        int index = randomEffectIndex();
        applyEffectIndex(index);
        if (effectBarView != null) {
            effectBarView.setSelectePos(index);
        }
    }

    /**
     * Produces the bitmap to share according to the mode; the color mode is asynchronous and
     * finishes in onResultBitmap, the other modes open the share screen directly.
     */
    private void shareImage() {
        recycleBitmap(shareBitmap);
        // In the color mode with no color view nothing is shared, since neither the request nor
        // the else branch runs.
        if (editMode == EDIT_MODE_COLOR_SPLASH_COLOR) {
            if (colorView != null) {
                colorView.requestResultBitmap(true);
                return;
            }
        } else {
            // Effect mode renders a new full size bitmap; splash modes copy the view's result so
            // the share screen gets a bitmap the splash view does not own.
            if (editMode == EDIT_MODE_EFFECT) {
                if (effectView != null) {
                    shareBitmap = renderEffectBitmap();
                }
            } else if (colorSplashView != null) {
                Bitmap resultBitmap = colorSplashView.getResultBitmap();
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    shareBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
            }
            // The holder field is how the bitmap reaches the share screen; it may be null if no
            // result was available.
            ShareBitmapHolder.bitmap = shareBitmap;
            startActivity(new Intent(this, ShareActivity.class));
        }
    }

    /**
     * Null and already recycled bitmaps are ignored, so callers may pass any field without
     * checking.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    // Fits the image into the preview area, keeping its aspect ratio
    public void computePreviewSize() {
        // The image is fitted to the wider dimension. For example with a 1080x1920 screen (ratio
        // 0.5625) and a 1200x800 image (ratio 1.5), the image is wider, so the preview is 1080x720
        // with scale 0.9; an 800x1600 image (ratio 0.5) gives 960x1920 with scale 1.2.
        float screenRatio = this.screenWidth / this.screenHeight;

        // With no usable original the previous preview values are kept.
        if (this.originBitmap != null && !this.originBitmap.isRecycled()) {
            float bitmapRatio = ((float) this.originBitmap.getWidth())
                    / ((float) this.originBitmap.getHeight());

            int width, height;

            float scale = 1f;

            if (screenRatio < bitmapRatio) {
                width = (int) this.screenWidth;
                height = (int) (this.screenWidth / bitmapRatio);
                scale = this.screenWidth / (float) this.originBitmap.getWidth();
            } else {
                width = (int) (screenHeight * bitmapRatio);
                height = (int) this.screenHeight;
                scale = this.screenHeight / (float) this.originBitmap.getHeight();
            }

            this.previewWidth = width;
            this.previewHeight = height;
            this.previewScale = scale;
        }
    }

    /**
     * Receives results asked of the color view; a null result is ignored, otherwise it becomes
     * shareBitmap and the share screen opens.
     */
    @Override
    public void onResultBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.shareBitmap = bitmap;
            ShareBitmapHolder.bitmap = bitmap;
            startActivity(new Intent(SplashActivity.this, ShareActivity.class));
        }
    }

    /**
     * The effect view is rebuilt only on the initial call or when the mode is one of the three
     * color modes; in effect mode and the normal, simple and simple effect splash modes only the
     * tab icons change.
     */
    public void resetEditor(boolean initial) {
        setTabIcons(0);
        
        // For example from the simple splash mode nothing is rebuilt, while from the color mode
        // the effect bar and a fresh effect view with a random effect replace it.
        if (initial || (editMode != EDIT_MODE_EFFECT && editMode != EDIT_MODE_COLOR_SPLASH_NORMAL && editMode != EDIT_MODE_COLOR_SPLASH_SIMPLE_EFFECT && editMode != EDIT_MODE_COLOR_SPLASH_SIMPLE)) {
            setBarsVisible(true, true);
            showEffectBar();
            clearCanvas();
            showEffectView();
            applyRandomEffect();
            editMode = EDIT_MODE_EFFECT;
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden tab buttons keep their space in the layout.
     */
    public void setBarsVisible(boolean upper, boolean lower) {
        if (this.topBarVisible != upper) {
            this.topBarVisible = upper;
            if (upper) {
                upperTabButton.setVisibility(View.VISIBLE);
            } else {
                upperTabButton.setVisibility(View.INVISIBLE);
            }
        }

        if (this.bottomBarVisible != lower) {
            this.bottomBarVisible = lower;
            if (lower) {
                lowerTabButton.setVisibility(View.VISIBLE);
            } else {
                lowerTabButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Switches to the color mode if needed, then applies the color, resets tab icons and hides the
     * lower tab button.
     */
    @Override
    public void onColorChanged(int color) {
        lastColor = color;
        if (editMode != EDIT_MODE_COLOR_SPLASH_COLOR) {
            this.editMode = EDIT_MODE_COLOR_SPLASH_COLOR;
            clearCanvas();
            showColorView();
            // Entering the mode loads the cached original into the new color view.
            this.colorView.setImage(getOriginalBitmap(), true);
        } else {
            // Already in the color mode, the original is reloaded only when the view reports it
            // does not hold it.
            if (!this.colorView.getIsLoadOri()) {
                this.colorView.setImage(getOriginalBitmap(), true);
            }
        }
        this.colorView.setFilterColor(color);
        updateTabState(TAB_STATE_MIDDLE);
        setBarsVisible(true, false);
    }

    /**
     * Called with a bitmap from the effect bar; the activity takes ownership, so it is recycled on
     * the next setGrayBitmap call or in onDestroy.
     */
    @Override
    public void onSplashBitmap(Bitmap bitmap) {
        // The grayscale copy is read from the cache, not from originBitmap, so recycling the old
        // origin first does not affect it.
        setOriginBitmap(createGrayscaleBitmap());
        setGrayBitmap(bitmap);
        clearCanvas();
        showColorSplashView();
        colorSplashView.setSrcBitmap(grayBitmap, originBitmap);
        colorSplashView.setShowLowerMode();
        editMode = EDIT_MODE_COLOR_SPLASH_SIMPLE_COLOR;
    }

    /**
     * The resource name must parse as an integer, or parseInt throws NumberFormatException.
     */
    @Override
    public void onEffectSelected(WBRes wbRes) {
        int effectIndex = Integer.parseInt(wbRes.getName());
        // Leaving another mode rebuilds the effect view around the untouched original; in effect
        // mode only the effect index changes.
        if (editMode != EDIT_MODE_EFFECT) {
            this.editMode = EDIT_MODE_EFFECT;
            clearCanvas();
            setOriginBitmap(getOriginalBitmap());
            showEffectView();
            applyEffectIndex(effectIndex);
            updateTabState(TAB_STATE_MIDDLE);
        }
        if (effectView != null) {
            effectView.setEffect(effectIndex);
        }
    }

    /**
     * Recycles the bitmap held so far before storing the new one, so a caller must not pass the
     * bitmap already stored or it would be recycled.
     */
    public void setOriginBitmap(Bitmap bitmap) {
        recycleBitmap(originBitmap);
        originBitmap = bitmap;
    }

    /**
     * Same ownership rule as setOriginBitmap, for the first splash source.
     */
    public void setGrayBitmap(Bitmap bitmap) {
        recycleBitmap(grayBitmap);
        grayBitmap = bitmap;
    }

    /**
     * Does nothing without an effect view; otherwise it reloads the cached original at the preview
     * scale and sizes the view to the computed preview, centered.
     */
    public void applyEffectIndex(int index) {
        if (this.effectView != null) {
            effectView.setImageBitmap(getOriginalBitmap(), previewScale);
            effectView.setEffect(index);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) previewWidth, (int) previewHeight);
            params.gravity = Gravity.CENTER;
            effectView.setLayoutParams(params);
        }
    }

    /**
     * Entering the color mode from a splash mode turns the splash result into the new origin, so
     * it needs a splash view on the canvas; later taps toggle the color view between mode 1 and
     * mode 0.
     */
    @Override
    public void onPreviewModeClick() {
        if (editMode != EDIT_MODE_COLOR_SPLASH_COLOR) {
            editMode = EDIT_MODE_COLOR_SPLASH_COLOR;

            getColorSplashResult();
            // The splash result must be copied before clearCanvas, which releases the splash view.
            setOriginBitmap(getColorSplashResult());
            clearCanvas();
            showColorView();
            colorView.setImage(originBitmap, false);
            colorView.setFilterColor(Color.WHITE);
            updateTabState(TAB_STATE_MIDDLE);
        }

        if (colorView != null) {
            // The bar highlight follows the toggle: deselected when going back to mode 0, first
            // item selected when entering mode 1.
            if (colorView.getCurColorViewMode() == 1) {
                if (colorBarView != null) {
                    colorBarView.setSelectState(false, false);
                }
                colorView.setCurColorViewMode(0);
            } else {
                if (colorBarView != null) {
                    colorBarView.setSelectState(true, false);
                }
                colorView.setCurColorViewMode(1);
            }
        }

        setBarsVisible(true, false);
    }

    /**
     * Looks the icons up on each call; index 0 and 1 set one pair of images each, and any other
     * index or a missing icon leaves them unchanged.
     */
    public void setTabIcons(int tabIndex) {
        ImageView tabIconOne = (ImageView) findViewById(R.id.tabIconOne);
        ImageView tabIconTwo = (ImageView) findViewById(R.id.tabIconTwo);
        if (tabIndex == 0) {
            if (tabIconOne != null && tabIconTwo != null) {
                tabIconOne.setImageResource(R.drawable.ic_effect_up_select);
                tabIconTwo.setImageResource(R.drawable.ic_effect_down_unselect);
            } else {
                return;
            }
        } else if (tabIndex == 1 && tabIconOne != null && tabIconTwo != null) {
            tabIconOne.setImageResource(R.drawable.ic_tab_effect_unselect);
            tabIconTwo.setImageResource(R.drawable.ic_tab_color_select);
        } else {
            return;
        }
    }

    /**
     * First tap enters the normal splash mode with a grayscale copy and the original; each later
     * tap passes the current reversed flag to the view and then flips it.
     */
    @Override
    public void onSplashModeClick() {
        if (editMode != EDIT_MODE_COLOR_SPLASH_NORMAL) {
            this.editMode = EDIT_MODE_COLOR_SPLASH_NORMAL;
            clearCanvas();
            // The grayscale copy is made first because both it and the new origin come from the
            // cache, not from fields being recycled.
            setGrayBitmap(createGrayscaleBitmap());
            setOriginBitmap(getOriginalBitmap());
            showColorSplashView();
            colorSplashView.setSrcBitmap(this.grayBitmap, this.originBitmap);
            updateTabState(TAB_STATE_LOWER);
        } else {
            colorSplashView.setReverse(reversed);
            colorSplashView.setReversePathMode();
            reversed = !reversed;
        }
    }

    /**
     * MIDDLE deselects both icons, UPPER selects the upper one and LOWER the lower one; any other
     * code leaves the icons unchanged.
     */
    public void updateTabState(int tabIndex) {
        if (tabIndex == TAB_STATE_MIDDLE) {
            upperTabIcon.setImageResource(R.drawable.ic_effect_up_unselect);
            lowerTabIcon.setImageResource(R.drawable.ic_color_down_unselect);
        } else if (tabIndex != TAB_STATE_UPPER) {
            if (tabIndex == TAB_STATE_LOWER) {
                upperTabIcon.setImageResource(R.drawable.ic_effect_up_unselect);
                lowerTabIcon.setImageResource(R.drawable.ic_effect_down_select);
            }
        } else {
            upperTabIcon.setImageResource(R.drawable.ic_color_up_select);
            lowerTabIcon.setImageResource(R.drawable.ic_color_down_unselect);
        }
    }

    /**
     * Reapplies the last picked color, which also enters the color mode if needed, then toggles
     * the color view between mode 2 and mode 0 with the matching bar highlight.
     */
    @Override
    public void onChangeColorClick() {
        onColorChanged(lastColor);
        if (this.colorView != null) {
            if (this.colorView.getCurColorViewMode() == 2) {
                if (this.colorBarView != null) {
                    this.colorBarView.setSelectState(false, false);
                }
                this.colorView.setCurColorViewMode(0);
            } else {
                if (this.colorBarView != null) {
                    this.colorBarView.setSelectState(false, true);
                }
                this.colorView.setCurColorViewMode(2);
            }
        }
        setBarsVisible(true, false);
    }

    @Override
    public void onTemplateRefresh() {
        super.onTemplateRefresh();
    }

    /**
     * Replaces the tool bar content with a new color bar that reports color changes and the
     * related clicks back to this activity.
     */
    public void showColorBar() {
        clearToolBar();
        this.colorBarView = new ColorBarView(this);
        this.colorBarView.setOnPaintColorChangListener(this);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) colorBarView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER;
        if (this.toolBarContainer.indexOfChild(colorBarView) < 0) {
            this.toolBarContainer.addView(colorBarView, params);
        }

        // The bar slides up from 110 dp below its place over 200 ms.
        int height = ScreenInfoUtil.dip2px(this, 110.0f);
        TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);
        anim.setDuration(200);
        this.colorBarView.startAnimation(anim);
    }

    /**
     * Replaces the tool bar content with a new effect bar wired to this activity's effect and
     * splash callbacks, using the same slide-up animation.
     */
    public void showEffectBar() {
        clearToolBar();
        this.effectBarView = new EffectBarView2(this, null);
        this.effectBarView.setOnSplashBarChangeListener(this);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) effectBarView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.gravity = Gravity.CENTER;
        if (this.toolBarContainer.indexOfChild(effectBarView) < 0) {
            this.toolBarContainer.addView(effectBarView, params);
        }

        int height = ScreenInfoUtil.dip2px(this, 110.0f);
        TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);
        anim.setDuration(200);
        this.effectBarView.startAnimation(anim);
    }

    /**
     * Changes the tab icons each time, but rebuilds the canvas only when the mode is not already
     * one of the three color modes.
     */
    public void switchToColorMode() {
        setTabIcons(1);

        if (!(editMode == EDIT_MODE_COLOR_SPLASH_COLOR || editMode == EDIT_MODE_COLOR_SPLASH_SIMPLE_EFFECT_COLOR || editMode == EDIT_MODE_COLOR_SPLASH_SIMPLE_COLOR)) {
            // Both tab buttons are hidden while the color bar is in use; the upper tab handler and
            // onColorChanged show them again.
            setBarsVisible(false, false);
            showColorBar();
            clearCanvas();
            showColorView();
            colorView.setCurColorViewMode(1);
            colorView.setImage(getOriginalBitmap(), true);
            editMode = EDIT_MODE_COLOR_SPLASH_COLOR;
        }
    }

    /**
     * The setup order follows the needs of later steps: views are looked up before the editor is
     * reset, and the back ad is made before the save ad links to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features and flags are set before setContentView, as Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);

        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        RemoteConfigHelper.setupRemoteConfig(this, remoteConfig);

        this.imageUri = getIntent().getParcelableExtra("uri");
        // Without an image the screen closes at once, leaving the view fields null, which
        // onDestroy checks.
        if (this.imageUri == null) {
            Toast.makeText(this, R.string.no_image, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        this.screenWidth = ScreenInfoUtil.getScreenWidth(this);
        this.screenHeight = ScreenInfoUtil.getScreenHeight(this);

        findViews();
        showEffectView();
        // Runs with the initial flag so the effect bar and a fresh effect view are set up even
        // though the mode already reads as effect mode.
        resetEditor(true);
        // Loading is asynchronous; the effect is applied again with real preview values once the
        // image arrives.
        loadImage();
        loadBannerAd();
        initBackAd();
        initSaveAd();
    }

    @Override
    protected void onDestroy() {
        // The views are cleared before the bitmaps are recycled, so no view still draws a recycled
        // bitmap. Without an image the views were never looked up, so there is nothing to clear.
        if (this.toolBarContainer != null) {
            clearToolBar();
            clearCanvas();
        }
        recycleBitmap(shareBitmap);
        recycleBitmap(originBitmap);
        recycleBitmap(grayBitmap);
        if (this.backAd != null) {
            this.backAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Handled here, so the default back handling does not also close the screen.
            return true;
        }
        // Other keys are reported as not handled.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the screen is back in front, the bitmap last sent to the share screen is released.
        recycleBitmap(shareBitmap);
    }

    /**
     * Without a save ad the image is shared right away.
     */
    public void saveWithAd() {
        if (this.saveAd != null) {
            // Sharing happens in onAdFinish, which a failed ad calls too.
            this.saveAd.showSaveAd(new viewSaveAd.OnSaveAdListener() {
                @Override
                public void onAdFail(int code) {
                    onAdFinish();
                }
                @Override
                public void onAdFinish() {
                    SplashActivity.this.shareImage();
                }
            });
        } else {
            shareImage();
        }
    }

    /**
     * Renders at the loaded image's full size, not the preview size; it returns null before an
     * image has loaded and needs a live effect view once it has.
     */
    public Bitmap renderEffectBitmap() {
        Bitmap bitmap = null;
        if (this.imageWidth > 0 && this.imageHeight > 0) {
            bitmap = Bitmap.createBitmap(this.imageWidth, this.imageHeight, Bitmap.Config.ARGB_8888);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            Canvas canvas = new Canvas(bitmap);
            effectView.drawOnCanvas(canvas);
        }
        return bitmap;
    }

    /**
     * Draws the cached original through a color matrix with saturation 0 into a new bitmap of the
     * same size and config, which the caller owns; it returns null when the cache holds no usable
     * image.
     */
    public Bitmap createGrayscaleBitmap() {
        Bitmap bitmap = null;
        Bitmap originCopy = getOriginalBitmap();
        if (originCopy != null && !originCopy.isRecycled()) {
            bitmap = Bitmap.createBitmap(originCopy.getWidth(), originCopy.getHeight(), originCopy.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0.0f);
            ColorFilter filter = new ColorMatrixColorFilter(matrix);
            paint.setColorFilter(filter);
            canvas.drawBitmap(originCopy, 0.0f, 0.0f, paint);
        }
        return bitmap;
    }

    /**
     * Reads back what loadImage saved, so it has nothing to return before the first successful
     * load.
     */
    public Bitmap getOriginalBitmap() {
        return BitmapFileCache.load(IMAGE_KEY);
    }

    // Random effect index in the range 1..21
    public int randomEffectIndex() {
        // Math.random gives a value below 1, so the scaled value stays below 100.
        float value = (float) (Math.random() * 100.0d);
        // The result is the truncated value 0..99 taken modulo 21, so it is 0..20 and not
        // evenly spread: values 0..15 occur five times, 16..20 four times.
        int rand = ((int) value) % 21;
        return rand + 1;
    }

    /**
     * Requires a splash view with a result; the mutable ARGB_8888 copy stays valid after
     * clearCanvas releases the view.
     */
    public Bitmap getColorSplashResult() {
        recycleBitmap(shareBitmap);
        return colorSplashView.getResultBitmap().copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Shows the banner frame and starts loading a banner for the named placement into it.
     */
    protected void loadBannerAd() {
        FrameLayout adFrame = (FrameLayout) findViewById(R.id.ad_container);
        adFrame.setVisibility(View.VISIBLE);
        new BannerAdLoader(this, "xsplash_ad_main_banner", AdType.BANNER, adFrame).loadAd();
    }

    /**
     * With a back ad, closing is left to its onExit callback; without one the screen finishes
     * directly.
     */
    public void goBack() {
        if (this.backAd != null) {
            this.backAd.showBackAd();
        } else {
            finish();
        }
    }

    /**
     * Returns the color view to mode 0 and clears both bar highlights, whichever of the two
     * exists.
     */
    public void resetColorView() {
        if (this.colorView != null) {
            this.colorView.setCurColorViewMode(0);
        }
        if (this.colorBarView != null) {
            this.colorBarView.setSelectState(false, false);
        }
    }

    /**
     * Also resets the tab icons to the middle state, so every bar switch starts from deselected
     * tabs.
     */
    public void clearToolBar() {
        this.toolBarContainer.removeAllViews();
        updateTabState(TAB_STATE_MIDDLE);
        if (this.effectBarView != null) {
            this.effectBarView = null;
        }
        if (this.colorBarView != null) {
            this.colorBarView.removeAllViews();
            this.colorBarView = null;
        }
    }

    /**
     * Releases the effect and splash views before dropping them, and clearing effectView lets
     * showEffectView build a new one; the color view is only dropped.
     */
    public void clearCanvas() {
        this.canvasContainer.removeAllViews();
        if (effectView != null) {
            effectView.setImageBitmap(null, 0.0f);
            effectView.release();
            effectView = null;
        }
        if (colorView != null) {
            colorView = null;
        }
        if (colorSplashView != null) {
            colorSplashView.release();
            colorSplashView = null;
        }
    }

}
