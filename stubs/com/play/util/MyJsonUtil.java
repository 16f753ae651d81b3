// Stand-in for the maker's SDK JSON helpers (its jar is not to be had).
package com.play.util;

import org.json.JSONObject;

public class MyJsonUtil {

    public static int toInt(JSONObject obj, String key) {
        return toInt(obj, key, 0);
    }

    public static int toInt(JSONObject obj, String key, int def) {
        return obj.optInt(key, def);
    }

    /** "" for a missing key. */
    public static String toVString(JSONObject obj, String key) {
        return obj.optString(key, "");
    }
}
