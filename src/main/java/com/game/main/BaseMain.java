/*
 * Subclasses supply the IPay through getPay2, and onCreate stores the activity in a static field
 * before initialising that pay. The static buy therefore works only after some onCreate has run,
 * and it always goes through the most recently created instance on its UI thread. Results come
 * back through payResultCall and payResultByLost, which here only log under the BaseMain tag.
 * Activity results and exit are handed on to the same pay.
 */
package com.game.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The game's Activity: sets up the pay on create and is where the game buys items and receives
 * their results.
 */
public abstract class BaseMain extends Activity {
    private static final String TAG = "BaseMain";
    /**
     * The last created instance; buy dereferences it, so calling buy before any onCreate throws a
     * NullPointerException.
     */
    private static BaseMain main;
    protected IPay pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = this;
        pay = getPay2();
        pay.init();
    }

    public abstract IPay getPay2();

    public abstract boolean isOpen();

    public abstract void addBanner();

    /**
     * 游戏调用购买计费点 action_id
     */
    public static void buy(final int action_id) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main.pay.action(action_id, null);
            }
        });
    }

    /**
     * 支付结果交给游戏
     */
    public static void payResultCall(int action_id, boolean success, String name) {
        Log.i(TAG, "payResultCall action_id=" + action_id + " success=" + success + " name=" + name);
    }

    /**
     * 掉单补发交给游戏
     */
    public static void payResultByLost(int action_id) {
        Log.i(TAG, "payResultByLost action_id=" + action_id);
    }

    public void exitGame() {
        pay.exit(new ExitListener() {
            @Override
            public void exit() {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pay.onActivityResult(requestCode, resultCode, data);
    }
}
