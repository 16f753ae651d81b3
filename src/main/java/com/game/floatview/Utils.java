/*
 * Adds a 48 dp orange square over an Activity's content, pinned to the top end corner, with no
 * listeners and no way to remove it.
 */
package com.game.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class Utils {

    /**
     * 在游戏界面上方添加悬浮小窗
     */
    public static void addFloat(Activity activity) {
        View floatView = new View(activity);
        floatView.setBackgroundColor(Color.rgb(255, 152, 0));
        // At density 2.0 this gives 96 px, and the cast drops any fraction.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        activity.addContentView(floatView, params);
    }
}
