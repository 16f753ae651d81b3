/*
 * Drives the pay screen a buy opens: the order page URL and headers, and the JavaScript bridge
 * that stores, settles and closes orders. It also covers WeChat links with and without the app,
 * back navigation inside the page, and both Alipay outcomes. Each test launches the game afresh
 * through GameRun, so the H5Pay singleton starts empty. Alipay answers unpaid unless the
 * PaidPayTask shadow is set.
 */
package com.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.game.main.GameMain;
import com.game.main.GameRun;
import com.game.xyutils.IdFindUtils;
import com.game.xyutils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class H5PayActivityTest {

    private static ShadowWebView web(H5PayActivity payScreen) {
        // Looks the WebView up by the resource name h5_pay_web and returns its Robolectric shadow,
        // which records loaded URLs and headers.
        return shadowOf((WebView) payScreen.findViewById(IdFindUtils.getfindId(payScreen, "h5_pay_web")));
    }

    @Test
    public void payScreenLoadsOrderPageAndBridgeSettlesOrder() throws Exception {
        GameMain game = GameRun.launch();
        ShadowWebView web = web(GameRun.buy(game, 1));
        // The URL is built from the item's fields plus orientation and pay type; with no WeChat
        // package installed, it shows payType=ali and isExistsWeChat=0.
        assertEquals("https://api.pay-service.example/ly/client/order/placeNnOrder?action_id=1&name=60钻石&desc=获得60钻石"
                + "&price=600&orientation=portrait&payType=ali&isExistsWeChat=0", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertTrue(headers.get("uuid").matches("[0-9a-f]{32}"));
        assertEquals("channel_game", headers.get("channel"));
        assertEquals("umeng5f1a2b3c4d", headers.get("umid"));

        // The bridge registered under the name android is the activity itself, so its methods can
        // be called directly, as the page would call them.
        H5PayActivity page = (H5PayActivity) web.getJavascriptInterface("android");
        // placeNoOrder stores the order id; paySuccess tells the game and clears it, but the
        // screen stays open until closeH5.
        page.placeNoOrder("o1");
        assertEquals("o1", SpUtils.getStr(game, "order"));
        page.paySuccess("o1");
        assertEquals("payResultCall action_id=1 success=true name=60钻石", ShadowLog.getLogsForTag("BaseMain").get(0).msg);
        assertEquals("", SpUtils.getStr(game, "order"));
        assertFalse(page.isFinishing());
        page.closeH5();
        assertTrue(page.isFinishing());
    }

    @Test
    public void weChatLinkOpensWeChatOnlyWhenInstalled() throws Exception {
        GameMain game = GameRun.launch();
        H5PayActivity payScreen = GameRun.buy(game, 1);
        String link = "weixin://wap/pay?prepayid=p1";
        // Returning true means the WebView does not load the weixin link itself; with no app, a
        // toast shows and no activity starts.
        assertTrue(web(payScreen).getWebViewClient().shouldOverrideUrlLoading(null, link));
        assertEquals("未安装微信，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(payScreen).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
        // The stored payType is cleared before the second buy; the URL then shows payType=weChat
        // and isExistsWeChat=1.
        SpUtils.put(game, "payType", "");
        payScreen = GameRun.buy(game, 1);
        assertTrue(web(payScreen).getLastLoadedUrl().endsWith("&payType=weChat&isExistsWeChat=1"));
        web(payScreen).getWebViewClient().shouldOverrideUrlLoading(null, link);
        // With the package present, the link goes to the system as an ACTION_VIEW Intent.
        Intent open = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
    }

    @Test
    public void backGoesBackInPageFirst() throws Exception {
        H5PayActivity payScreen = GameRun.buy(GameRun.launch(), 1);
        WebView webView = payScreen.findViewById(IdFindUtils.getfindId(payScreen, "h5_pay_web"));
        webView.loadUrl("https://api.pay-service.example/next");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is used up going back in the page history, so the screen stays open and the history
        // is then empty.
        assertTrue(payScreen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(webView.canGoBack());
        assertFalse(payScreen.isFinishing());
    }

    @Test
    public void aliPayUnpaidClearsOrderAndCloses() throws Exception {
        H5PayActivity payScreen = GameRun.buy(GameRun.launch(), 1);
        payScreen.placeNoOrder("o2");
        // The default PayTask answers 6001, so the screen shows a failure toast, clears the order
        // stored above and finishes without telling the game.
        payScreen.payAliApp("order_info");
        GameRun.idleUntil(payScreen::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getStr(payScreen, "order"));
        assertTrue(ShadowLog.getLogsForTag("BaseMain").isEmpty());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void aliPayPaidTellsGameAndCloses() throws Exception {
        H5PayActivity payScreen = GameRun.buy(GameRun.launch(), 2);
        payScreen.payAliApp("order_info");
        GameRun.idleUntil(payScreen::isFinishing);
        // Status 9000 tells the game about item 2 and closes the screen.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("payResultCall action_id=2 success=true name=300钻石", ShadowLog.getLogsForTag("BaseMain").get(0).msg);
    }

    /** Alipay answering paid: set among the tests alone. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }
}
