/*
 * Tests the H5Pay flow. A buy starts H5PayActivity for a result with the item as an extra, and it
 * is refused with no network or on a second tap within 1 s. A stored order is queried on the
 * server on return from the pay screen, and also before a new buy goes on.
 */
package com.game.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.game.TestServer;
import com.game.main.BaseMain;
import com.game.main.GameMain;
import com.game.main.GameRun;
import com.game.main.PayEntity;
import com.game.xyutils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class H5PayTest {

    @Test
    public void buyOpensPayScreenWithTheItem() throws Exception {
        GameMain game = GameRun.launch();
        // Waits out the 1 s tap guard, whose last time is static and carries over from earlier
        // tests.
        Thread.sleep(1000);
        BaseMain.buy(2);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The screen is started for a result under this request code, and the item travels as the
        // serializable paydat extra.
        assertEquals(20210106, started.requestCode);
        assertEquals(H5PayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("300钻石", ((PayEntity) started.intent.getSerializableExtra("paydat")).getName());
    }

    @Test
    public void payCodeAndType() throws Exception {
        GameMain game = GameRun.launch();
        // The pay code is the action id as text, and the pay type is 4.
        assertEquals("7", game.getPay2().getPayCode(7));
        assertEquals(4, game.getPay2().getPayType());
    }

    @Test
    public void buyIsRefusedWithoutNetworkAndOnSecondTapAtOnce() throws Exception {
        GameMain game = GameRun.launch();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the buy shows a toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(GameRun.buy(game, 1));
        assertEquals("网络不可用，请检查网络后再试", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        assertNotNull(GameRun.buy(game, 1));
        // A second buy at once, with no 1 s pause, is dropped by the tap guard.
        BaseMain.buy(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void returnFromPayScreenQueriesOrderAndSuccessDialogTellsGame() throws Exception {
        TestServer server = new TestServer(200, "{\"code\":200,\"data\":{\"payCode\":\"SUCCESS\"}}");
        GameRun.setPayHost(server.url);
        GameMain game = GameRun.launch();
        H5PayActivity payScreen = GameRun.buy(game, 1);
        payScreen.placeNoOrder("o7");
        payScreen.closeH5();
        // Returning from the pay screen, even when cancelled, makes the pay query the stored order
        // o7 with payType=ali.
        shadowOf(game).receiveResult(payScreen.getIntent(), Activity.RESULT_CANCELED, null);
        GameRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("/ly/client/payment/orderQuery?orderSn=o7&payType=ali", server.path);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        // A SUCCESS payCode raises a dialog; its negative button hands the item to the game as a
        // lost order and clears the stored id.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("payResultByLost action_id=1", ShadowLog.getLogsForTag("BaseMain").get(0).msg);
        assertEquals("", SpUtils.getStr(game, "order"));
        server.stop();
    }

    @Test
    public void storedUnpaidOrderIsClearedBeforeTheBuyGoesOn() throws Exception {
        TestServer server = new TestServer(200, "{\"code\":200,\"data\":{\"payCode\":\"FAIL\"}}");
        GameRun.setPayHost(server.url);
        GameMain game = GameRun.launch();
        SpUtils.put(game, "order", "o3");
        Thread.sleep(1000);
        // An order already stored when the buy starts is queried first; FAIL clears it, and only
        // then does the pay screen for item 2 start.
        BaseMain.buy(2);
        GameRun.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("/ly/client/payment/orderQuery?orderSn=o3&payType=weChat", server.path);
        assertEquals("", SpUtils.getStr(game, "order"));
        assertEquals(2, ((PayEntity) shadowOf(game).getNextStartedActivity().getSerializableExtra("paydat")).getAction_id());
        server.stop();
    }
}
