package com.miribex.libcolorphoto.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.xsplash.R;
import com.miribex.xsplash.application.AppConfigUtil;
import com.miribex.xsplash.view.ColorSplashView;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.OnBitmapLoadListener;
import org.cyvirix.lib.service.ImageMediaItem;

import java.io.File;

/**
 * Colour-photo editor: the picture of a MediaStore id (intent extra EXTRA_IMAGE_ID) is shown
 * grey over its colours; the brush paints the colour back and the eraser paints the grey back.
 * Subclasses resolve the id, show the ads and take the result to sharing.
 */
public abstract class LibColorPhotoActivity extends FragmentActivityTemplate {
    public static final String EXTRA_IMAGE_ID = "image_id";

    private FrameLayout rootLayout;
    private View brushButton;
    private View eraserButton;
    private ColorSplashView splashView;
    /**
     * Set only once both bitmaps are in the view.
     */
    private boolean loaded;

    /** The picture's path and orientation for a MediaStore id, or null when there is none. */
    public abstract ImageMediaItem queryImageItem(int imageId);

    /** Shows a banner in the frame; false leaves the frame hidden. */
    public abstract boolean showBannerAd(FrameLayout bannerLayout);

    public abstract void openShareWithBitmap(Bitmap bitmap);

    /** The back button and the back key: the subclass decides how the screen is left. */
    public abstract void handleBack();

    /** Called once, when the screen is created. */
    protected void prepare2LoadInterstitialAd() {
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_color_photo);
        rootLayout = (FrameLayout) findViewById(R.id.color_photo_root);
        brushButton = findViewById(R.id.color_photo_brush);
        eraserButton = findViewById(R.id.color_photo_eraser);

        // The splash view exists before selectBrush below and before any early finish, so
        // onDestroy always has a view to release.
        splashView = new ColorSplashView(this);
        ((FrameLayout) findViewById(R.id.color_photo_canvas)).addView(splashView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        splashView.setPaintBrushStyle(4);
        selectBrush(true);

        findViewById(R.id.color_photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        findViewById(R.id.color_photo_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded) {
                    // The view keeps its result bitmap and frees it with itself: share a copy.
                    openShareWithBitmap(splashView.getResultBitmap().copy(Bitmap.Config.ARGB_8888, false));
                }
            }
        });
        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBrush(true);
            }
        });
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBrush(false);
            }
        });

        FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.color_photo_banner);
        // False means no banner, and the frame is hidden rather than left as an empty gap.
        if (!showBannerAd(bannerLayout)) {
            bannerLayout.setVisibility(View.GONE);
        }
        // Runs before the picture is looked up, so a screen that closes for lack of a picture
        // still calls it.
        prepare2LoadInterstitialAd();

        // A missing extra passes -1 to queryImageItem.
        ImageMediaItem item = queryImageItem(getIntent().getIntExtra(EXTRA_IMAGE_ID, -1));
        if (item == null) {
            // The early return skips loadPicture, so nothing is loaded.
            closeWithoutImage();
            return;
        }
        loadPicture(item);
    }

    /** The brush reveals the colour layer below; the eraser paints the grey layer above back. */
    private void selectBrush(boolean brush) {
        if (brush) {
            splashView.setShowLowerMode();
        } else {
            splashView.setShowUpperMode();
        }
        // Exactly one of the two buttons shows as selected.
        brushButton.setSelected(brush);
        eraserButton.setSelected(!brush);
    }

    private void loadPicture(ImageMediaItem item) {
        int maxSize = AppConfigUtil.getImageSize("middle", AppConfigUtil.isPad(this));
        showProcessDialog();
        AsyncBitmapLoader.loadBitmap(this, Uri.fromFile(new File(item.getPath())), maxSize,
                item.getOrientation(), new OnBitmapLoadListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap colour) {
                        // Dismissed first so the dialog also closes on failure.
                        dismissProcessDialog();
                        if (colour == null) {
                            closeWithoutImage();
                            return;
                        }
                        // The grey copy goes on top and the colour picture below; the brush and
                        // eraser modes rely on that order.
                        splashView.setSrcBitmap(toGrey(colour), colour);
                        loaded = true;
                    }
                });
    }

    private void closeWithoutImage() {
        Toast.makeText(this, R.string.no_image, Toast.LENGTH_LONG).show();
        finish();
    }

    private static Bitmap toGrey(Bitmap colour) {
        // Same size as the colour picture so the layers line up; saturation 0 leaves only
        // brightness and keeps alpha.
        Bitmap grey = Bitmap.createBitmap(colour.getWidth(), colour.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(colour, 0, 0, paint);
        return grey;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        splashView.release();
        super.onDestroy();
    }
}
