// Stand-in for the zendanex ad SDK's logger: writes to the Android log under the tag "zendanex".
package com.zendanex.adsdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "zendanex";

    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
