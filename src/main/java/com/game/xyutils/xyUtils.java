/*
 * Network check plus a one-second tap guard shared by the whole process.
 */
package com.game.xyutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class xyUtils {
    private static final int MIN_CLICK_DELAY = 1000;
    private static long lastClickTime;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 距上次点击不足 1 秒为快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // The time is stored even on a fast click, so taps kept under 1 s apart keep being
        // refused. For example, last 1000 ms and now 1500 ms gives 500 < 1000, which is fast. The
        // first call compares against 0 and is never fast.
        boolean fast = time - lastClickTime < MIN_CLICK_DELAY;
        lastClickTime = time;
        return fast;
    }
}
