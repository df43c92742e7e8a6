/*
 * Extends LibColorPhotoActivity with concrete behaviour: it looks up a single gallery image by id
 * in the media store, shows a banner ad, an exit dialog that carries a native ad, and an
 * interstitial ad, and opens the share screen with a bitmap. onCreate creates the exit dialog that
 * handleBack and onDestroy later use. The analytics agent is told about each pause and resume, and
 * the push agent is started when the activity is created.
 */
package com.miribex.xsplash.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.libcolorphoto.activity.LibColorPhotoActivity;
import com.miribex.xsplash.R;
import com.miribex.xsplash.application.AppConfigUtil;
import com.miribex.xsplash.application.XSplashApplication;
import com.miribex.xsplash.view.viewDuAdNative;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.service.ImageMediaItem;
import org.cyvirix.lib.share.ShareBitmapHolder;

public class MyColorSplashActivity extends LibColorPhotoActivity {
    /**
     * Created once in onCreate and reused; handleBack sets its content again each time it is
     * shown.
     */
    private AlertDialog dialog;
    private AdView adView;
    /**
     * Stays null if creating or loading it throws in onCreate, and handleBack checks for that
     * case.
     */
    private viewDuAdNative nativead;

    @Override
    public ImageMediaItem queryImageItem(int id) {
        // Declared outside the try so that the finally block can close it on every exit path,
        // including an exception.
        Cursor cursor = null;
        try {
            ImageMediaItem item = null;
            ContentResolver cr = XSplashApplication.getContext().getContentResolver();
            // The comments give each column's position in the projection; only some of these
            // columns are read below.
            String[] cols = new String[]{
                    MediaStore.Images.ImageColumns._ID, // 0
                    MediaStore.Images.ImageColumns.DATA, // 1
                    MediaStore.Images.ImageColumns.DATE_TAKEN, // 2
                    MediaStore.Images.ImageColumns.BUCKET_ID, // 3
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, // 4
                    MediaStore.Images.ImageColumns.ORIENTATION, // 5
                    MediaStore.Images.ImageColumns.SIZE, // 6
                    MediaStore.Images.ImageColumns.DATE_ADDED, // 7
                    MediaStore.Images.ImageColumns.DATE_MODIFIED};

            // The selection matches the row with this primary key; for example, id 42 gives "(_id
            // = 42)".
            StringBuffer where = new StringBuffer();
            where.append("(");
            where.append(MediaStore.Images.Media._ID).append(" = ").append(id + "");
            where.append(")");
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols,
                    where.toString(), null, null);

            // moveToFirst is false when no image has this id, so item stays null and null is
            // returned; a null cursor makes this line throw, which the catch below also turns into
            // null.
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                // Unlike the OrThrow lookups, getColumnIndex returns -1 for a missing column
                // instead of throwing.
                int bucketColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int orientationColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
                int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);

                item = new ImageMediaItem();
                item.setId(cursor.getString(idColumn));
                item.setBucketId(cursor.getString(bucketColumn));
                item.setBucketDisplayName(cursor.getString(bucketNameColumn));
                item.setPath(cursor.getString(dataColumn));
                // The date stored is DATE_ADDED, although DATE_TAKEN is also in the projection.
                item.setDateAdded(cursor.getLong(dateColumn));
                item.setOrientation(cursor.getInt(orientationColumn));
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean isPadScreen() {
        return AppConfigUtil.isPad(this);
    }

    /**
     * 加载广告
     */
    @Override
    public boolean showBannerAd(FrameLayout bannerFrame) {
        // The frame is made visible and true is returned whatever the API level and whether or not
        // loading fails.
        bannerFrame.setVisibility(View.VISIBLE);
        try {
            // A banner is requested only above API level 12, HONEYCOMB_MR1; any exception or error
            // raised while loading it is swallowed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
                loadAdmobAd(bannerFrame);
            }
        } catch (Exception ex) {
        } catch (Throwable ex) {
        }
        return true;
    }

    @Override
    public void handleBack() {
        try {
            // Back toggles the exit dialog: a back press while it is showing closes it, and
            // otherwise it is shown and filled with the exit layout.
            if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                dialog.show();
                // The custom layout is set after show, so it replaces the dialog's default content
                // instead of being replaced by it.
                dialog.getWindow().setContentView(R.layout.dialog_back_ad);
                FrameLayout fl_native = (FrameLayout) dialog.getWindow().findViewById(R.id.ad_back_native);
                if (nativead != null) {
                    // A view can have only one parent, so the native ad is taken out of the frame
                    // it joined on an earlier showing before it is added again.
                    if (nativead.getParent() != null) {
                        ((FrameLayout) nativead.getParent()).removeAllViews();
                    }
                    fl_native.addView(nativead);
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
                        // Only confirm ends the activity; cancel just closes the dialog.
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            // If building the dialog fails, the activity finishes, so back still leaves the
            // screen.
            e.printStackTrace();
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created before anything else so that handleBack never finds it null.
        // Failures to load the native ad are swallowed, leaving nativead possibly null.
        dialog = new AlertDialog.Builder(this).create();
        try {
            nativead = new viewDuAdNative(this);
            nativead.setPID(13993);
            nativead.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tells the push service that the app started each time this activity is created.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

    }

    @Override
    protected void onDestroy() {
        // A still showing exit dialog is closed so its window does not outlive the activity.
        dialog.dismiss();
        super.onDestroy();
        // The banner is detached and destroyed after the superclass teardown; any error is
        // ignored, and the field is cleared when none occurs.
        try {
            if (adView != null) {
                adView.removeAllViews();
                adView.destroy();
            }
            adView = null;
        } catch (Exception ex) {
        } catch (Throwable ex) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause is reported here to match the resume reported in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void openShareWithBitmap(Bitmap bmp) {
        // The bitmap is passed through a static holder rather than the Intent, so ShareActivity
        // must read it from ShareBitmapHolder.
        ShareBitmapHolder.bitmap = bmp;
        Intent intent = new Intent(this, ShareActivity.class);
        startActivity(intent);
    }

    /**************************************************************************
     * 广告-----start****
     ***********************************************************************************
     */
    private InterstitialAd interstitialAd;

    private void loadAdmobAd(ViewGroup bannerFrame) {
        // Each call creates a new AdView and adds it to the frame; the field keeps only the latest
        // one for onDestroy.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/BANNER_AD_UNIT_ID");
        // SMART_BANNER fits the ad to the width of the screen.
        adView.setAdSize(AdSize.SMART_BANNER);
        bannerFrame.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Every callback only calls the default behaviour.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adView.loadAd(adRequest);
    }

    @Override
    protected void prepare2LoadInterstitialAd() {
        // Replaces any earlier interstitial; ShowInterstitialAD shows it only if it has finished
        // loading by then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Counts every attempt and finishes the activity on every path. The ad is shown only when it
     * is loaded and XSplashApplication.canShowInterstitialAd agrees, after a 1200 ms delay with
     * the progress dialog up.
     */
    private void ShowInterstitialAD() {
        XSplashApplication.increaseAdCounter();
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            if (XSplashApplication.canShowInterstitialAd()) {
                showAdsProcessDialog();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show();
                        // A new interstitial is requested right after showing, because each
                        // interstitial object is shown only once.
                        interstitialAd = new InterstitialAd(MyColorSplashActivity.this);
                        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID");
                        AdRequest adRequest = new AdRequest.Builder()
                                .build();

                        interstitialAd.loadAd(adRequest);
                        dismissProcessDialog();
                        finish();
                    }
                }, 1200);
            } else {
                dismissProcessDialog();
                finish();
            }
        } else {
            dismissProcessDialog();
            finish();
        }
    }

    public void showAdsProcessDialog() {
        try {
            // Any dialog already present is removed in its own transaction, added to the back
            // stack, before a new one is shown under the tag "process"; any exception is ignored.
            if (dlg != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.remove(dlg);

                transaction.addToBackStack(null);
                transaction.commit();
                dlg = null;
            }
            // Always true at this point, because dlg was either just cleared or already null.
            if (dlg == null) {
                dlg = new ProcessDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", "Showing Ads \u2026......");
                dlg.setArguments(args);
            }
            dlg.show(getSupportFragmentManager(), "process");
        } catch (Exception eee) {
        }
    }

}
