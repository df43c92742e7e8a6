package org.cyvirix.lib.screen;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfoUtil {

    public static int dip2px(Context context, float dip) {
        // +0.5 rounds positive values to the nearest pixel: 3 dip at density 1.5 is 4.5, giving 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Truncates: 1920 px at density 2.625 is 731.4, giving 731 dp.
        return (int) (metrics.heightPixels / metrics.density);
    }

    /** Height of the navigation bar, 0 when the device has none. */
    public static int bottomBarHeight(Context context) {
        // A platform dimen looked up by name; an id of 0 means the platform has none.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
