/*
 * Runs the whole app once and prints what a player would get: the float view over the content, the
 * loaded items and, for the chosen buy, the pay page URL and its extra headers. Nothing is
 * asserted, so it passes unless an exception is thrown.
 */
package com.game.main;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.pay.H5Pay;
import com.game.pay.H5PayActivity;
import com.game.xyutils.IdFindUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import payserver.PayServer;

/**
 * Starts the app: mvn test -Dtest=GameLauncher [-Daction=N]. The stand-in pay server runs on this
 * machine, GameMain starts as Android starts it, and the game buys action id N (1 unless given).
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void start() throws Exception {
        GameRun.setPayHost(PayServer.start());
        GameMain game = GameRun.launch();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The float view is added last, so it is the final child of the content frame.
        View floatView = content.getChildAt(content.getChildCount() - 1);
        System.out.println("GameMain started; float view: " + floatView.getClass().getSimpleName() + " "
                + floatView.getLayoutParams().width + "x" + floatView.getLayoutParams().height + " shown=" + floatView.isShown());
        for (PayEntity pe : H5Pay.getInstance(game).pays.values()) {
            System.out.println("item " + pe.getAction_id() + ": " + pe.getName() + " / " + pe.getDesc() + " / " + pe.getPrice());
        }

        // Read from the system property action; a value that is absent or not a number falls back
        // to 1.
        int action = Integer.getInteger("action", 1);
        System.out.println("game buys action id " + action);
        H5PayActivity payScreen = GameRun.buy(game, action);
        // Null means no Intent was started, for example with no network or a tap that came too
        // soon; a finishing screen closed during setup.
        if (payScreen == null || payScreen.isFinishing()) {
            System.out.println("no pay page opened");
            return;
        }
        ShadowWebView web = shadowOf((WebView) payScreen.findViewById(IdFindUtils.getfindId(payScreen, "h5_pay_web")));
        System.out.println("pay page: " + web.getLastLoadedUrl());
        System.out.println("headers: " + web.getLastAdditionalHttpHeaders());
    }
}
