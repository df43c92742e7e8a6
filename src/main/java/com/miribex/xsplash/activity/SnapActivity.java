/*
 * Loads one picture from the launching intent's data URI, or its "uri" extra, into a SnapPicView.
 * The picture sits over a blurred background, and the user can add snap caption text, stickers and
 * filters and switch its size. Bottom tool panels are built on demand: each show method remembers
 * the current panel, tears every panel down through clearBottomPanels, and returns early if that
 * panel was already open, so a second tap closes it. Caption editing moves text between the
 * EditText, BestDragSnapView and BestTagBarView. The size button asks SnapPicView for a result
 * bitmap, which comes back through onGetResultBitmap and reaches ShareActivity through a static
 * holder. The back key closes an open panel first, then hands exit to the back ad.
 */
package com.miribex.xsplash.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.collage.widget.label.ISInstaTextView;
import com.miribex.collage.widget.label.ISShowTextStickerView;
import com.miribex.libsquare.uiview.SquareUiFilterToolBarView;
import com.miribex.libsquare.uiview.SquareUiBackgroundToolBarView;
import com.miribex.libsquare.uiview.SquareUiBgToolBarView;
import com.miribex.libsquare.uiview.SquareUiBlurAdjustView;
import com.miribex.libsquare.uiview.SquareUiEditorToolBarView;
import com.miribex.libsquare.uiview.SquareUiFrameToolBarView;
import com.miribex.libsquare.view.SquareView;
import com.miribex.xsplash.R;
import com.miribex.xsplash.view.SnapPicView;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.backsavead.viewBackAd;
import com.melralin.libcmadvertisement.backsavead.viewSaveAd;
import com.melralin.libcmadvertisement.config.AdType;
import com.melralin.libcmadvertisement.banner.BannerAdLoader;
import com.melralin.libsticker.BestStickerBarView;
import com.melralin.snappic.snap.BestDragSnapView;
import com.melralin.snappic.snap.BestKeyboardLayout;
import com.melralin.snappic.snap.BestTagBarView;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.OnBitmapLoadListener;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib.screen.ScreenInfoUtil;

/**
 * Registers itself with SnapPicView for rendered result bitmaps and with the drag view for taps on
 * snap text, so both callbacks land on this activity.
 */
public class SnapActivity extends FragmentActivityTemplate implements SquareView.OnGetResultBitmapListener, BestDragSnapView.OnSnapListener {
    private SnapPicView snapPicView;
    private Uri imageUri;
    private RelativeLayout contentLayout;
    private FrameLayout stickerCont;
    /**
     * Scaled copy of the loaded image, owned by this activity and recycled in onDestroy.
     */
    private Bitmap sourceBitmap;
    /**
     * Last rendered result passed to sharing; any previous one is recycled before it is replaced.
     */
    private Bitmap shareBitmap;
    /**
     * Pixel width of the picture view as last set by resizeSnapPic; the size button uses it as the
     * lowest output size.
     */
    private int picSize;
    /**
     * Current background blur; 0 means none has been set yet, and loadImage then uses 0.5.
     */
    private float blurLevel;

    // Bottom panel views
    private SquareUiEditorToolBarView editorToolBar;
    private SquareUiBlurAdjustView blurAdjustView;
    private SquareUiBgToolBarView bgToolBar;
    private BestStickerBarView stickerBar;
    private SquareUiFilterToolBarView filterView;
    private SquareUiFrameToolBarView frameToolBar;
    private SquareUiBackgroundToolBarView backgroundToolBar;

    private viewBackAd backAd;
    private viewSaveAd saveAd;

    InputMethodManager inputMethodManager;
    ImageView promptImage;

    private int mode;
    private int filterIndex;
    /**
     * True only while the filter or sticker panel is open; onKeyDown reads it to close that panel
     * instead of leaving. The tag bar never sets it.
     */
    private boolean toolShowing = false;
    /**
     * Slide-in duration for the filter and sticker panels, in milliseconds.
     */
    int animationDuration = 300;

    /**
     * Chooses which layout the next resizeSnapPic call applies; each call flips it, so the picture
     * button alternates between the aspect-ratio fit and a square.
     */
    boolean useRatioSize = true;
    /**
     * Width divided by height of the source bitmap, set in loadImage before the first resize.
     */
    float aspectRatio = 1.0f;

    /**
     * Asset bitmap for the one-time snap prompt; the prompt's click handler recycles it.
     */
    Bitmap promptBitmap = null;
    BestDragSnapView dragSnapView;
    EditText editText;
    BestKeyboardLayout keyboardLayout;
    BestTagBarView tagBar;
    FrameLayout tagContainer;
    FrameLayout rootLayout;

    private View backButton;
    private View sizeButton;

    private ISInstaTextView instaTextView;


    /**
     * Toggles the filter panel. A chosen filter is applied through SnapPicView behind the progress
     * dialog, and its index is stored so a reopened panel starts on the same filter.
     */
    private void showFilterView() {
        SquareUiFilterToolBarView oldToolBar = filterView;
        clearBottomPanels();
        if (oldToolBar != null) {
            setBottomMargin(0);
            return;
        }
        toolShowing = true;
        filterView = new SquareUiFilterToolBarView(this.getApplicationContext(), filterIndex);
        filterView.setOnSquareUiFilterToolBarViewListener(new SquareUiFilterToolBarView.OnSquareUiFilterToolBarViewListener() {
            @Override
            public void onFilterSelected(FilterRes filter, int index) {
                showProcessDialog();
                filterIndex = index;
                snapPicView.setFilter(filter, new OnFilterFinishedListener() {
                    @Override
                    public void postFinished() {
                        dismissProcessDialog();
                    }
                });
            }
        });
        // The panel slides up from 100dp below its final place to its resting position.
        int startY = ScreenInfoUtil.dip2px(this, 100);
        TranslateAnimation exitAnimation = new TranslateAnimation(0, 0, startY, 0);
        exitAnimation.setDuration(animationDuration);
        contentLayout.addView(filterView);
        // Passing 100 gives the content area a 150dp bottom margin, because setBottomMargin adds
        // 50dp.
        setBottomMargin(100);
        filterView.startAnimation(exitAnimation);
    }

    /**
     * Shows the tag prompt only while the preference flag is unset, then sets the flag at once, so
     * it appears once per install. Tapping the prompt removes it and frees its bitmap.
     */
    private void showSnapPrompt() {
        if (!isSnapPopupShown()) {
            promptImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view is detached and its bitmap cleared before the bitmap is recycled,
                    // so nothing draws a recycled bitmap.
                    rootLayout.removeView(promptImage);
                    if (promptImage != null) {
                        promptImage.setImageBitmap(null);
                        promptImage.setVisibility(View.INVISIBLE);
                    }
                    if (promptBitmap != null) {
                        if (!promptBitmap.isRecycled()) {
                            promptBitmap.recycle();
                        }
                    }
                    promptBitmap = null;
                }
            });
            promptImage.setVisibility(View.VISIBLE);
            String lang = getResources().getConfiguration().locale.getLanguage();
            String resourceName = "snap_prompt_en.png";
            // Chinese for Taiwan takes the traditional asset, other Chinese the simplified one; any
            // other language falls back to the English asset.
            if(lang.equals("zh") && !getResources().getConfiguration().locale.getCountry().equals("TW")) {
                resourceName = "snap_prompt_cn.png";
            } else if(lang.equals("zh")){
                resourceName = "snap_prompt_tw.png";
            }
            // Loaded fresh each time it is shown; the click handler is the only place that
            // releases it.
            promptBitmap = BitmapUtil.loadAssetBitmap(getResources(), resourceName);
            promptImage.setImageBitmap(promptBitmap);
            saveSnapPopupFlag();
        }
    }

    /**
     * Turns off overlap, feather and shadow on a newly loaded picture, then redraws once.
     */
    private void resetPicEffects() {
        snapPicView.setOverlapping(false);
        snapPicView.setFeatherBitmap(false);
        snapPicView.setShadow(false);
        snapPicView.refresh();
    }

    /**
     * Removes every panel view, disposes the bars that support it, and nulls all panel fields. The
     * show methods rely on this: a null field afterwards means the next show builds a new panel.
     */
    private void clearBottomPanels() {
        contentLayout.removeAllViews();
        stickerCont.removeAllViews();
        // These two are only dropped, with no dispose call.
        if (editorToolBar != null) editorToolBar = null;
        if (blurAdjustView != null) blurAdjustView = null;
        if (bgToolBar != null) {
            bgToolBar.dispose();
            bgToolBar = null;
        }
        if (stickerBar != null) {
            stickerBar.dispose();
            stickerBar = null;
        }
        if (filterView != null) {
            filterView.dispose();
            filterView = null;
        }
        if (frameToolBar != null) {
            frameToolBar.dispose();
            frameToolBar = null;
        }
        if (backgroundToolBar != null) {
            backgroundToolBar.dispose();
            backgroundToolBar = null;
        }
        // The tag bar is removed from its container before close, and then the container is
        // emptied and hidden.
        if(tagBar != null) {
            tagContainer.removeView(tagBar);
            tagBar.close();
            tagBar = null;
        }
        toolShowing = false;
        setBottomMargin(0);

        tagContainer.removeAllViews();
        tagContainer.setVisibility(View.INVISIBLE);
        // Brings back the size and back buttons that showTagBar hides.
        sizeButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the picture view inside the screen area left after a reserved bottom strip, 100dp or
     * 150dp when ads are on. It then flips useRatioSize so the next call uses the other layout.
     */
    private void resizeSnapPic() {
        int reservedHeight = 100;
        if (com.miribex.libsquare.SquareConfig.adEnabled) {
            reservedHeight = 150;
        }

        // Available height in px is the screen height in dp minus the reserved strip, converted to
        // px. For example, 640dp minus 150dp gives 490dp.
        int picHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this) - reservedHeight);
        int maxPicWidth = ScreenInfoUtil.getScreenWidth(this);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snapPicView.getLayoutParams();
        // Square branch: the side is the smaller of the available height and the screen width. For
        // example, 1080px height and 720px width give 720x720.
        if (!useRatioSize) {
            if (picHeight > maxPicWidth) {
                params.width = maxPicWidth;
                params.height = maxPicWidth;
                picSize = params.width;
            } else {
                params.width = picHeight;
                params.height = picHeight;
                picSize = params.width;
            }
            useRatioSize = true;
        } else {
            // Ratio mode fits the picture into maxPicWidth by picHeight. For example, with a 720px
            // width cap and 1080px available height, a 0.75 ratio gives 810x1080. A ratio of 2.0
            // goes past 720/1080, so the result is 720x360.
            if (aspectRatio < ((float) maxPicWidth) / ((float) picHeight)) {
                params.width = (int) (picHeight * aspectRatio);
            } else {
                params.width = maxPicWidth;
                picHeight = (int) (maxPicWidth / aspectRatio);
            }
            params.height = picHeight;
            picSize = params.width;
            useRatioSize = false;
        }

        snapPicView.setLayoutParams(params);
    }

    /**
     * Passes both the old and the new level to SnapPicView, which can animate between them, and
     * only then stores the new level.
     */
    private void setBlurLevel(float level, boolean animated) {
        snapPicView.setBlurBackground(this.blurLevel, level, animated);
        blurLevel = level;
    }


    /**
     * Loads the URI off the main thread, capped at the "middle" configured image size, and sets up
     * the picture when the bitmap arrives.
     */
    private void loadImage(Uri imageUri) {
        final int maxWidth = com.miribex.xsplash.application.AppConfigUtil.getImageSize("middle", false);
        org.cyvirix.lib.bitmap.AsyncBitmapLoader.loadBitmap(this, imageUri, maxWidth, new OnBitmapLoadListener() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    // When scaling produced a new bitmap, the unscaled original is recycled and
                    // only the scaled one is kept.
                    Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap, maxWidth);
                    if (scaledBitmap != bitmap) {
                        if (scaledBitmap != null) {
                            if (!scaledBitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                    sourceBitmap = scaledBitmap;
                    snapPicView.setPicture(sourceBitmap);
                    // Keeps a blur already chosen by the user; on first load it starts at 0.5
                    // without animation.
                    float level = blurLevel == 0.0f ? 0.5f : blurLevel;
                    setBlurLevel(level, false);
                    // The ratio has to be set before resizeSnapPic, which reads it in ratio mode.
                    aspectRatio = ((float) sourceBitmap.getWidth()) / ((float) sourceBitmap.getHeight());
                    resizeSnapPic();
                    resetPicEffects();
                    filterIndex = 0;
                    mode = 1;
                }
                // Runs whether or not a bitmap arrived, closing the dialog that openImage opened.
                dismissProcessDialog();
            }
        });
    }

    /**
     * Shows the progress dialog that loadImage's callback closes.
     */
    private void openImage(Uri imageUri) {
        showProcessDialog();
        loadImage(imageUri);
    }

    /**
     * Creates the back-exit ad over the root layout. Its onExit is what finishes the activity when
     * exitWithAd shows it.
     */
    private void setupBackAd() {
        backAd = new viewBackAd(this, rootLayout);
        backAd.setOnBackAdNativeItemListener(new viewBackAd.OnBackAdListener() {

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onExit() {
                finish();
            }
        });
        backAd.loadAd(com.miribex.xsplash.application.AppConfigUtil.getBackAdId(this),com.miribex.xsplash.application.AppConfigUtil.getBackAdIconId(this));
    }

    /**
     * Binds the four tool buttons: tag text, stickers, picture size switch and filters.
     */
    private void setupClickListeners() {
        findViewById(R.id.button_TAG).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTagBar(false);
            }
        });
        findViewById(R.id.button_STICKER).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStickerBar();
            }
        });
        findViewById(R.id.button_PIC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resizeSnapPic();
            }
        });
        findViewById(R.id.button_FILTER).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterView();
            }
        });
    }

    /**
     * Must run after setupBackAd so the save ad can be linked to the back ad; onCreate calls them
     * in that order.
     */
    private void setupSaveAd() {
        saveAd = new viewSaveAd(this, rootLayout);
        if (backAd != null) {
            saveAd.setViewBackAd(backAd);
        }
    }

    /**
     * A tap on the snap text copies it into the editor with the cursor at the end. A tap on the
     * text area itself also opens the tag bar in new-tag mode and raises the keyboard without
     * clearing the copied text.
     */
    @Override
    public void onSnapClick(TextView textView) {
        if(dragSnapView.isSnapTextView(textView)) {
            editText.setText("");
            editText.setText(textView.getText());
            editText.setSelection(editText.length());
        }
        if(dragSnapView.isSnapTextClicked(textView)) {
            editText.setVisibility(View.VISIBLE);
            showNewTagBar();
            clear(false);
        }
    }

    /**
     * Gives the snap text white letters on a translucent dark background, shows the editor, and
     * raises the keyboard. showInput decides whether the editor is emptied first.
     */
    public void setBottomSnap(boolean showInput) {
        dragSnapView.setSnapTextColor(Color.WHITE);
        dragSnapView.setSnapBackgroundColor(Color.parseColor("#88000000"));
        editText.setVisibility(View.VISIBLE);
        clear(showInput);
    }

    /**
     * Makes the editor focusable again, because hideEditText switches focus off, and then asks for
     * the soft keyboard.
     */
    public void clear(boolean clearInputFlag) {
        if (clearInputFlag) {
            editText.setText("");
        }

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    @Override
    public void onGetResultBitmap(final Bitmap bitmap) {
        // Without a save ad, the result goes straight to sharing. With one, sharing waits for the
        // ad's onAdFinish, which onAdFail calls too.
        if(saveAd != null) {
            // Sharing runs in onAdFinish, and onAdFail calls it too, so a failed ad still leads to
            // sharing.
            saveAd.showSaveAd(new viewSaveAd.OnSaveAdListener() {
                @Override
                public void onAdFinish() {
                    if (shareBitmap != null) {
                        if(!shareBitmap.isRecycled()) {
                            shareBitmap.recycle();
                        }
                        shareBitmap = null;
                    }
                    shareBitmap = bitmap;
                    // ShareActivity is started with no extras; the bitmap goes through this static
                    // holder.
                    org.cyvirix.lib.share.ShareBitmapHolder.bitmap = shareBitmap;
                    // call share activity
                    Intent shareIntent = new Intent(SnapActivity.this, ShareActivity.class);
                    startActivity(shareIntent);
                }

                @Override
                public void onAdFail(int i) {
                    onAdFinish();
                }
            });
        } else {
            if (shareBitmap != null) {
                if(!shareBitmap.isRecycled()) {
                    shareBitmap.recycle();
                }
                shareBitmap = null;
            }
            shareBitmap = bitmap;
            org.cyvirix.lib.share.ShareBitmapHolder.bitmap = shareBitmap;
            // call share activity
            Intent shareIntent = new Intent(SnapActivity.this, ShareActivity.class);
            startActivity(shareIntent);
        }
    }

    @Override
    public void onGetResultBitmapFailed() {

    }

    /**
     * Sets the content area's bottom margin to dip plus 50dp in both ad modes. For example, 0
     * gives 50dp and 100 gives 150dp.
     */
    protected void setBottomMargin(int dip) {
        View contentView = findViewById(R.id.squarepic_content_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (com.miribex.libsquare.SquareConfig.adEnabled) {
            if (params != null) {
                params.bottomMargin = ScreenInfoUtil.dip2px(this, dip + 50);
            }
        } else {
            if (params != null) {
                params.bottomMargin = ScreenInfoUtil.dip2px(this, dip + 50);
            }
        }
        contentView.setLayoutParams(params);
    }

    public void clearEditText() {
        editText.setText("");
    }

    /**
     * Pushes non-empty editor text to the drag view before hiding; empty text leaves the current
     * snap text as it was. It then turns off focus and closes the keyboard if the input method is
     * active.
     */
    public void hideEditText() {
        if (editText.getText().toString() != null && !editText.getText().toString().equals("")) {
            dragSnapView.setSnapText(editText.getText());
        }
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setVisibility(View.INVISIBLE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Returns true only when the stored flag equals "1"; a missing value counts as not shown.
     */
    public boolean isSnapPopupShown() {
        String lastStatus = PreferencesUtil.get(this, "bestsquare_popup_snap_flag", "snap_popup_flag");
        if (lastStatus == null) {
            return false;
        }
        return lastStatus.compareTo("1") == 0;
    }

    /**
     * Forces ads on, binds views and listeners, then loads the image. The text sticker views are
     * wired to SnapPicView's sticker canvas, and the back and save ads are set up in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap);

        com.miribex.libsquare.SquareConfig.adEnabled = true;

        bindLayoutViews();

        bindViews();

        setupClickListeners();

        Intent activityIntent = getIntent();
        // The image URI comes from the intent data first, then from the "uri" extra.
        imageUri = activityIntent.getData();
        if (imageUri == null) {
            imageUri = (Uri) activityIntent.getParcelableExtra("uri");
        }
        if (imageUri == null) {
            Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
            finish();
        }
        openImage(imageUri);

        if (com.miribex.libsquare.SquareConfig.adEnabled) {
            try {
                // Any Throwable from the class check or the banner load is swallowed, so a banner
                // failure does not stop the rest of onCreate.
                Class.forName("android.os.AsyncTask");
                loadBannerAd();
            } catch (Throwable e) {
            }
        } else {
            adjustForNoAds();
        }
        instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
        InstaTextInitializer.init(this);
        // Links the text view and the sticker canvas both ways, so the canvas can report sticker
        // events back to the text view.
        instaTextView.getShowTextView().setStickerCanvasView(snapPicView.getStickerCanvasView());
        snapPicView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());
        snapPicView.setOnGetResultBitmapListener(this);
        setupBackAd();
        setupSaveAd();
    }

    private void bindLayoutViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        stickerCont = (FrameLayout) findViewById(R.id.stickerContainer);

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If showing the back ad throws, the activity finishes directly.
                    exitWithAd();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });

        sizeButton = findViewById(R.id.sizeButton);
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The output size is the configured size, 1280 when that is not positive, raised
                // to at least picSize. For example, 0 with picSize 720 gives 1280, and 600 with
                // picSize 720 gives 720.
                int rSize = com.miribex.libsquare.SquareConfig.outputSize;
                if (rSize <= 0) rSize = 1280;
                if (rSize <= picSize) {
                    rSize = picSize;
                }
                snapPicView.requestResultBitmap(rSize);
            }
        });

        snapPicView = (SnapPicView) findViewById(R.id.snap_pic_view);
    }

    /**
     * Binds the snap text views. The keyboard layout forwards size changes to an open tag bar, and
     * the done action and back key both close the tag bar, hide the editor and clear the panels.
     */
    private void bindViews() {
        rootLayout = (FrameLayout) findViewById(R.id.snap_root_layout);
        keyboardLayout = (BestKeyboardLayout) findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnSizeChangedListener(new BestKeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(boolean shown, int w, int h, int oldh) {
                if(tagBar != null) {
                    tagBar.onKeyboardSizeChanged(w, h, oldh);
                }
            }
        });
        dragSnapView = (BestDragSnapView) findViewById(R.id.mDragView);
        dragSnapView.setOnSnapListener(this);
        editText = (EditText)findViewById(R.id.editText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(tagBar != null) {
                        tagBar.close();
                    }
                    hideEditText();
                    clearBottomPanels();
                }
                // Returns true for every action, so the editor never runs the default handling for
                // any IME action.
                return true;
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back inside the editor is consumed here, so it closes the editing state without
                // reaching onKeyDown.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    if(tagBar != null) {
                        tagBar.close();
                    }
                    hideEditText();
                    clearBottomPanels();
                    return true;
                }
                return false;
            }
        });
        inputMethodManager = (InputMethodManager)editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        promptImage = (ImageView)findViewById(R.id.image_TAG_TIP);
        tagContainer = (FrameLayout) findViewById(R.id.tagContainer);
    }

    /**
     * Disposes the picture view and then recycles the source bitmap it was showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        snapPicView.dispose();
        if (sourceBitmap != null) {
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
        }
        sourceBitmap = null;
    }

    /**
     * Back is tried in order: the text view may use it, then an open filter or sticker panel is
     * closed, then the back ad is shown. The result is false except when a panel was closed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(instaTextView != null && instaTextView.handleBackKey()) {
                return false;
            }
            if (toolShowing) {
                clearBottomPanels();
                return true;
            }

            try {
                exitWithAd();
            } catch (Exception e) {
                finish();
                return false;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics agent is paused and resumed together with the activity.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Shows the banner container and loads a banner ad into it under a fixed placement id.
     */
    protected void loadBannerAd() {
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.frameLayout_ad_banner);
        adContainer.setVisibility(View.VISIBLE);

        String adBannerID = "xsplash_ad_main_banner";

        BannerAdLoader cmAdView = new BannerAdLoader(this, adBannerID, AdType.BANNER, adContainer);
        cmAdView.loadAd();
    }

    /**
     * With a back ad, finishing waits for the ad's onExit callback; without one, it happens at
     * once.
     */
    public void exitWithAd() {
        if(backAd != null) {
            backAd.showBackAd();
        } else {
            finish();
        }
    }


    public void showNewTagBar() {
        showTagBar(true);
    }

    /**
     * Toggles the tag bar and hides the size and back buttons while it is open. newTag false
     * empties the editor first; true keeps text copied from a tapped snap.
     */
    public void showTagBar(boolean newTag) {
        BestTagBarView oldToolBar = tagBar;
        clearBottomPanels();
        if (oldToolBar != null) {
            return;
        }
        tagBar = new BestTagBarView(this, editText, inputMethodManager);
        sizeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);

        if(!newTag) {
            clearEditText();
        }
        tagBar.setOnTagNewListenerListener(new BestTagBarView.OnTagNewListener() {
            @Override
            public void onNewTag() {
                // Raises the keyboard without clearing the editor.
                setBottomSnap(false);
            }

            @Override
            public void onTagFinished() {
                // Finishing a tag closes the bar, saves and hides the text, shows the one-time
                // prompt and clears the panels.
                tagBar.close();
                hideEditText();
                showSnapPrompt();
                clearBottomPanels();
            }
        });
        tagContainer.addView(tagBar);
        tagContainer.setVisibility(View.VISIBLE);
        tagBar.show();
    }


    /**
     * Toggles the sticker panel. A chosen sticker's bitmap is added to the text sticker view and
     * the panel closes.
     */
    public void showStickerBar() {
        BestStickerBarView oldToolBar = stickerBar;
        clearBottomPanels();
        if (oldToolBar != null) {
            setBottomMargin(0);
            return;
        }
        toolShowing = true;
        stickerBar = new BestStickerBarView(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
        int barHeight = ScreenInfoUtil.bottomBarHeight(this);
        // A new bar has no layout params, so it gets full width and the platform's bottom bar
        // height.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, barHeight);
        }
        stickerBar.setLayoutParams(params);

        TranslateAnimation exitAnimation = new TranslateAnimation(0, 0, barHeight, 0);
        exitAnimation.setDuration(animationDuration);
        stickerCont.addView(stickerBar);
        stickerBar.setOnStickerChooseListener(new BestStickerBarView.OnStickerChooseListener() {

            @Override
            public void onStickerClose() {
                clearBottomPanels();
            }

            @Override
            public void onStickerChoose(WBRes res) {
                ((WBImageRes)res).loadImageBitmap(SnapActivity.this, new WBImageRes.OnImageLoadListener(){

                    @Override
                    public void onLoadFailed() {
                        Toast.makeText(SnapActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        ISInstaTextView textView = instaTextView;
                        if (textView != null) {
                            ISShowTextStickerView showTextView = textView.getShowTextView();
                            if (showTextView != null) {
                                // At eight or more stickers the new one is refused with a message
                                // and the panel stays open.
                                if (showTextView.getStickerCount() >= 8) {
                                    String tip = getResources().getString(R.string.sticker_num_tip);
                                    Toast.makeText(SnapActivity.this, tip, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                showTextView.addSticker(bitmap);
                                clearBottomPanels();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores "1" under the prompt key, the value isSnapPopupShown checks.
     */
    public void saveSnapPopupFlag() {
        PreferencesUtil.put(this, "bestsquare_popup_snap_flag", "snap_popup_flag", "1");
    }

    /**
     * Used on the no-ads path to move the content down and hide the banner area.
     */
    protected void adjustForNoAds() {
        // Offset the content by 50dp from the top
        View frameContent = findViewById(R.id.squarepic_content_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameContent.getLayoutParams();
        if (params != null) {
            params.topMargin = ScreenInfoUtil.dip2px(this, 50);
        }
        // hide ad area
        View adBanner = findViewById(R.id.frameLayout_ad_banner);
        adBanner.setVisibility(View.INVISIBLE);
    }
}
