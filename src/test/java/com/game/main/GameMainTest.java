/*
 * Covers start-up: the application context and ad SDK init, the float view and items on the first
 * screen, the delayed query of an order left from before, and leaving through the back key.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.game.TestServer;
import com.game.pay.H5Pay;
import com.game.xyutils.SpUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameMainTest {

    @Test
    public void appStartInitsAdSdkWithManifestIds() {
        assertSame(RuntimeEnvironment.getApplication(), CmgameApplication.mContext);
        assertEquals("init appId=a62b8c9d0e1f2a appKey=key7e8f9a0b1c2d", ShadowLog.getLogsForTag("ATSDK").get(0).msg);
    }

    @Test
    public void gameStartShowsFloatLoadsItemsAndQueriesStoredOrder8sLater() throws Exception {
        TestServer server = new TestServer(200, "{\"code\":200,\"data\":{\"payCode\":\"FAIL\"}}");
        GameRun.setPayHost(server.url);
        // Stored before launch, so start-up finds an unsettled order to query.
        SpUtils.put(RuntimeEnvironment.getApplication(), "order", "o1");
        GameMain game = GameRun.launch();

        ViewGroup content = game.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        H5Pay pay = H5Pay.getInstance(game);
        assertEquals(3, pay.pays.size());
        assertEquals("获得300钻石", pay.pays.get(2).getDesc());
        // Once the items are loaded, taskPe is the item with action id 3.
        assertEquals(3, pay.taskPe.getAction_id());

        // 7.9 s of looper time, plus a real 300 ms pause for any background request, shows that no
        // query goes out before the 8 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        Thread.sleep(300);
        assertEquals(null, server.path);
        // The last 100 ms reaches 8 s; a FAIL payCode makes the query clear the stored order, and
        // that ends the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GameRun.idleUntil(() -> SpUtils.getStr(game, "order").isEmpty());
        assertEquals("/ly/client/payment/orderQuery?orderSn=o1&payType=weChat", server.path);
        server.stop();
    }

    @Test
    public void backKeyExitsThroughPay() throws Exception {
        GameMain game = GameRun.launch();
        // Back must end with the activity finishing through the pay's exit callback, with no
        // looper idling in between.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
    }
}
