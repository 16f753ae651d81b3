/*
 * Resolves resource ids by name at run time in the app's own package, so a wrong name or type
 * yields 0 instead of an exception.
 */
package com.game.xyutils;

import android.content.Context;

/**
 * 按名字查找本应用包下的资源 id
 */
public class IdFindUtils {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    /**
     * The tests use this to find the pay WebView named h5_pay_web.
     */
    public static int getfindId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }
}
