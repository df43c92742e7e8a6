/*
 * Adds ads, sharing and a MediaStore lookup to the photo-editing activity it extends. onCreate
 * builds the back ad first and then the save ad, which is linked to the back ad when one exists.
 * Back presses go through the back ad, and its exit callback finishes the activity. Sharing puts
 * the edited bitmap in the static ShareBitmapHolder and starts ShareActivity, after the save ad
 * when there is one. queryImageItem reads one image row, selected by id, into an ImageMediaItem.
 */
package com.miribex.xsplash.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.libcolorphoto.activity.LibColorPhotoActivity;
import com.miribex.xsplash.application.AppConfigUtil;
import com.miribex.xsplash.application.XSplashApplication;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.backsavead.viewBackAd;
import com.melralin.libcmadvertisement.backsavead.viewSaveAd;
import com.melralin.libcmadvertisement.banner.BannerAdLoader;
import com.melralin.libcmadvertisement.config.AdType;

import org.cyvirix.lib.service.ImageMediaItem;
import org.cyvirix.lib.share.ShareBitmapHolder;

public class DrawActivity extends LibColorPhotoActivity {
    /**
     * Also handed to saveAd in initSaveAd and released in onDestroy.
     */
    private viewBackAd backAd;
    private viewSaveAd saveAd;

    /**
     * The back ad owns leaving the screen: finish() runs from onExit, so once backAd exists,
     * pressing back does not close the activity directly.
     */
    private void initBackAd(){
        backAd = new viewBackAd(this, getRootLayout());
        backAd.setOnBackAdNativeItemListener(new viewBackAd.OnBackAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onAdClose() {

            }
        });
        backAd.loadAd(AppConfigUtil.getBackAdId(this), AppConfigUtil.getBackAdIconId(this));
    }

    /**
     * Must run after initBackAd, as onCreate does, or the save ad is never linked to the back ad.
     */
    private void initSaveAd(){
        saveAd = new viewSaveAd(this, getRootLayout());
        if(backAd != null){
            saveAd.setViewBackAd(backAd);
        }
    }

    @Override
    public boolean showBannerAd(FrameLayout bannerFrame){
        // The frame is made visible before loading starts, and true is returned whatever the load
        // outcome.
        bannerFrame.setVisibility(View.VISIBLE);
        BannerAdLoader adViewLoader = new BannerAdLoader(this, "xsplash_ad_main_banner", AdType.BANNER, bannerFrame);
        adViewLoader.loadAd();
        return true;
    }

    @Override
    public void openShareWithBitmap(final Bitmap effectbmp) {
        if(saveAd != null){
            // Sharing waits for the save ad to finish; a failed ad opens ShareActivity too.
            saveAd.showSaveAd(new viewSaveAd.OnSaveAdListener() {
                public void onAdFinish() {
                    // The bitmap reaches ShareActivity through the static holder rather than as an
                    // intent extra, and it is set before the activity is started.
                    ShareBitmapHolder.bitmap = effectbmp;
                    Intent intent = new Intent(DrawActivity.this, ShareActivity
                            .class);
                    DrawActivity.this.startActivity(intent);
                }

                @Override
                public void onAdFail(int i) {
                    onAdFinish();
                }

            });
        }
        else{
            // Without a save ad, the same hand-off happens at once.
            ShareBitmapHolder.bitmap = effectbmp;
            Intent intent = new Intent(this, ShareActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public ImageMediaItem queryImageItem(int imageId) {
        // Stays null when no row matches or any step throws, so callers get null in both cases.
        ImageMediaItem item = null;
        Cursor cursor = null;
        String[] proj = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED,};

        StringBuffer selection = new StringBuffer();
        // Builds the WHERE clause by hand with no selection arguments; for imageId 42 it reads
        // "(_id = 42)".
        selection.append("(").append(MediaStore.Images.ImageColumns._ID).append(" = ").append(imageId + "").append(")");
        try {
            // Queries through the application context, not this activity.
            ContentResolver resolver = XSplashApplication.getContext().getContentResolver();
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
                    selection.toString(), null, null);

            // An id selects at most one row, so only the first row is read; an empty cursor leaves
            // item null.
            if (cursor.moveToFirst()) {

                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                // The bucket columns use getColumnIndex, but the other four use the throwing
                // variant, so a missing one ends in the catch and a null result.
                int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                int orientationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);

                item = new ImageMediaItem();
                item.setId(cursor.getString(idIndex));
                item.setBucketId(cursor.getString(bucketIdIndex));
                item.setBucketDisplayName(cursor.getString(bucketNameIndex));
                item.setPath(cursor.getString(dataIndex));
                // DATE_ADDED becomes the item's date; DATE_TAKEN, SIZE and DATE_MODIFIED are
                // projected but not read.
                item.setDateAdded(cursor.getLong(dateIndex));
                item.setOrientation(cursor.getInt(orientationIndex));
            }


        } catch (Exception e) {
            // Any failure, including a null cursor from the query, lands here and the method
            // returns null.
            e.printStackTrace();
            item = null;
        } finally {
            // The cursor is closed on every path, whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }
    @Override
    public void handleBack() {
        // Once the back ad exists, back shows it, and finishing waits for its onExit callback.
        if(backAd != null){
            backAd.showBackAd();
        }
        else{
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back ad is created first because initSaveAd links to it only if it already exists.
        initBackAd();
        initSaveAd();

    }
    @Override
    protected void onDestroy() {
        // The back ad is released before the superclass tears the activity down.
        if(backAd != null){
            backAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking pairs this call with the one in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
