// Stand-in for the talbenix ad SDK's HTTP helper: its settings live in the app's private
// preferences; a request is never sent, only logged under the tag "HttpHelper".
package com.talbenix.sdk.internal.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class HttpHelper {
    public static final String TAG = "HttpHelper";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("talbenix_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void request(String url, Map<String, String> params, Map<String, String> header) {
        Log.i(TAG, "not sent: " + url + " params=" + params + " header=" + header);
    }
}
