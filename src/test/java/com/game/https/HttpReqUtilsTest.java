/*
 * Checks HttpReqUtils against a local TestServer. GET and POST must deliver the body to the
 * callback, and requests must carry the uuid, channel, umid and device headers. Failures must
 * reach OnFailure, and the unique id must stay stable. Requests run in the background while
 * Result.await spins the main looper until a callback arrives, so the thread that ran the callback
 * can be compared with the main looper's thread.
 */
package com.game.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.game.TestServer;
import com.game.main.CmgameApplication;
import com.game.main.GameRun;

import java.net.ServerSocket;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpReqUtilsTest {

    /** Keeps what reached the callback and on which thread. */
    static class Result implements HttpReqUtils.HttpCallBack {
        volatile String success, failure;
        volatile Thread thread;

        @Override
        public void onSuccess(String result) {
            thread = Thread.currentThread();
            success = result;
        }

        @Override
        public void OnFailure(String result) {
            thread = Thread.currentThread();
            failure = result;
        }

        Result await() throws InterruptedException {
            // Stops once either callback has run, or after about 10 s, in which case the asserts
            // below see null.
            GameRun.idleUntil(() -> thread != null);
            return this;
        }
    }

    @Test
    public void getSendsIdentifyingHeadersAndDeliversBodyOnCreatingThread() throws Exception {
        TestServer server = new TestServer(200, "{\"ok\":1}");
        Result result = new Result();
        HttpReqUtils.getInstance().GetReq(server.url + "/q?a=1", result);
        result.await();
        assertEquals("{\"ok\":1}", result.success);
        // The result is posted back to the main looper instead of being handed over on the worker
        // thread.
        assertSame(Looper.getMainLooper().getThread(), result.thread);
        assertEquals("GET", server.method);
        assertEquals("/q?a=1", server.path);
        // uuid must be 32 lowercase hex digits; channel, umid and the device JSON's versionname
        // are fixed values in this test setup.
        assertTrue(server.headers.getFirst("uuid").matches("[0-9a-f]{32}"));
        assertEquals("channel_game", server.headers.getFirst("channel"));
        assertEquals("umeng5f1a2b3c4d", server.headers.getFirst("umid"));
        assertEquals("1.0", new JSONObject(server.headers.getFirst("device")).getString("versionname"));
        server.stop();
    }

    @Test
    public void postSendsJsonBody() throws Exception {
        TestServer server = new TestServer(200, "done");
        Result result = new Result();
        HttpReqUtils.getInstance().PostReq(server.url + "/p", "{\"a\":1}", result);
        assertEquals("done", result.await().success);
        assertEquals("POST", server.method);
        assertEquals("{\"a\":1}", server.body);
        assertEquals("application/json;charset=utf-8", server.headers.getFirst("Content-Type"));
        assertEquals("umeng5f1a2b3c4d", server.headers.getFirst("umid"));
        server.stop();
    }

    @Test
    public void postWithHeadAddsAndReplacesHeaders() throws Exception {
        TestServer server = new TestServer(200, "done");
        Result result = new Result();
        // A header passed in replaces the default of the same name, so channel becomes vip, while
        // other defaults such as umid stay.
        HttpReqUtils.getInstance().PostReq(server.url + "/p", Collections.singletonMap("channel", "vip"), "{}", result);
        assertEquals("done", result.await().success);
        assertEquals("vip", server.headers.getFirst("channel"));
        assertEquals("{}", server.body);
        assertEquals("umeng5f1a2b3c4d", server.headers.getFirst("umid"));
        server.stop();
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        TestServer server = new TestServer(404, "");
        Result notFound = new Result();
        HttpReqUtils.getInstance().GetReq(server.url + "/none", notFound);
        // An HTTP error code reaches OnFailure as code and message, still on the main thread.
        assertEquals("code=404==message=Not Found", notFound.await().failure);
        assertSame(Looper.getMainLooper().getThread(), notFound.thread);
        server.stop();

        int port;
        // Opening and closing a socket on port 0 yields a port nothing listens on, so the next
        // request is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Result refused = new Result();
        HttpReqUtils.getInstance().PostReq("http://127.0.0.1:" + port + "/p", "{}", refused);
        assertTrue(refused.await().failure.contains("ConnectException"));
        // A connection error, unlike an HTTP error code, reaches OnFailure on a background thread.
        assertNotSame(Looper.getMainLooper().getThread(), refused.thread);
    }

    @Test
    public void uniqueIdIsMadeOnceAndKept() {
        // The first call makes and stores the id, and the second must return the same value.
        String id = HttpReqUtils.getUniqueID(CmgameApplication.mContext);
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, HttpReqUtils.getUniqueID(CmgameApplication.mContext));
    }
}
