package org.cyvirix.lib.util;

import android.content.Context;

/** String values kept in named shared preference files. */
public class PreferencesUtil {

    /** The value stored under key in the file, or null when there is none. */
    public static String get(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void put(Context context, String file, String key, String value) {
        // apply() writes to disk later, but a get() right after already sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
