// Stand-in for the talbenix ad SDK's logger: writes to the Android log under the tag "talbenix".
package com.talbenix.sdk.internal.util;

import android.util.Log;

public class Logger {
    public static final String TAG = "talbenix";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
