package com.miribex.xsplash.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rate prompt's counters: app launches, times the prompt was shown, and whether the user has
 * rated or sent feedback (handled).
 */
public class RatePrefs {

    /**
     * The counters share their own preferences file, so clearing that file resets all three.
     */
    private static final String PREFS = "rate_prefs";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String SHOW_COUNT = "show_count";
    private static final String HANDLED = "handled";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt(LAUNCH_COUNT, 0);
    }

    /** Counts one launch and returns the new count. */
    public static int increaseLaunchCount(Context context) {
        // apply writes to disk in the background, but the new value is in memory at once, so the
        // next read already sees it.
        int count = getLaunchCount(context) + 1;
        prefs(context).edit().putInt(LAUNCH_COUNT, count).apply();
        return count;
    }

    public static int getShowCount(Context context) {
        return prefs(context).getInt(SHOW_COUNT, 0);
    }

    public static void increaseShowCount(Context context) {
        prefs(context).edit().putInt(SHOW_COUNT, getShowCount(context) + 1).apply();
    }

    public static boolean isHandled(Context context) {
        // False until markHandled; no method here sets it back.
        return prefs(context).getBoolean(HANDLED, false);
    }

    public static void markHandled(Context context) {
        prefs(context).edit().putBoolean(HANDLED, true).apply();
    }
}
