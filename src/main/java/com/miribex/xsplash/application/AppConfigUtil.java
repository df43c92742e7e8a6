package com.miribex.xsplash.application;

import android.content.Context;
import android.widget.ImageView;

import com.miribex.libcolorphoto.application.ColorPhotoApplication;
import com.miribex.xsplash.R;

/**
 * App settings: decode sizes by memory tier and the ad placement ids.
 */
public class AppConfigUtil {

    /**
     * The largest side a picture is decoded to. "middle" is the editing size; any other quality
     * is the larger output size. Both grow with the memory tier ColorPhotoApplication sets.
     */
    public static int getImageSize(String quality, boolean isPad) {
        boolean middle = "middle".equals(quality);
        // The low-memory flag wins over tablet and high memory: a low-memory tablet still gets 480
        // or 640.
        if (ColorPhotoApplication.lowMemoryDevice) {
            return middle ? 480 : 640;
        }
        if (ColorPhotoApplication.highMemoryDevice || isPad) {
            return middle ? 1024 : 1280;
        }
        // Ordinary devices: 720 for editing, 960 for output.
        return middle ? 720 : 960;
    }

    public static String getBackAdId(Context context) {
        return context.getString(R.string.back_ad_id);
    }

    public static String getBackAdIconId(Context context) {
        return context.getString(R.string.back_ad_icon_id);
    }

    /** A tablet: the smallest screen side is at least 600dp. */
    public static boolean isPad(Context context) {
        // smallestScreenWidthDp does not change with rotation, so both orientations give the same
        // answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Shows the drawable named by the key (a drawable of that name) in the image view. */
    public static void bindIconByKey(Context context, ImageView imageView, String key) {
        // getIdentifier returns 0 when no drawable has that name; the view then keeps its current
        // image.
        int id = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
        if (id != 0) {
            imageView.setImageResource(id);
        }
    }
}
