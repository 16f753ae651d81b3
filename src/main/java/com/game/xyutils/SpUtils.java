/*
 * Reads and writes strings in one private preferences file that every caller shares, such as the
 * stored order id.
 */
package com.game.xyutils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static final String NAME = "xy_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未保存时返回 ""
     */
    public static String getStr(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background but updates memory at once, so a getStr right
        // after sees the value.
        sp(context).edit().putString(key, value).apply();
    }
}
