// Stand-in for the talbenix ad SDK's utilities: reads an object the SDK saved to a private file,
// turns a JSON object into a string map; the network type is not probed (-1, unknown).
package com.talbenix.sdk.internal.util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkUtils {
    public static Object readObject(Context context, String name) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static int getNetworkType(Context context) {
        return -1;
    }

    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, String.valueOf(json.opt(key)));
        }
        return map;
    }
}
