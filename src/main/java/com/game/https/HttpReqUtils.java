/*
 * Sends GET and POST requests, each on a new thread, and attaches four identity headers that the
 * constructor builds once: a stored random id, a channel and a key looked up through Configure,
 * and a JSON description of the device. A 200 reply or any other status is packed with the
 * callback into a Message and posted to the shared handler, which calls onSuccess or OnFailure on
 * the handler's thread. The constructor reads CmgameApplication.mContext, so the application's
 * onCreate must have run before the first instance is built.
 */
package com.game.https;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.game.main.CmgameApplication;
import com.game.xyutils.DeviceUtils;
import com.game.xyutils.SpUtils;
import com.play.sdk.Configure;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class HttpReqUtils {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static HttpReqUtils httpReqUtils;
    private String channel; //渠道名
    /**
     * Sent as the uuid header; comes from getUniqueID, so it stays the same across launches while
     * the stored value lasts.
     */
    private String uuid;
    /**
     * Built once as JSON text and sent verbatim as the device header on every request.
     */
    private String device;//品牌，机型，系统版本，网络，应用版本等设备信息
    /**
     * Sent as the umid header; holds the UMENG_APPKEY lookup, or the uuid if setup stopped before
     * that lookup.
     */
    private String umid;
    /**
     * Lazily creates the shared instance; the first call also fixes the headers for every later
     * request made through it.
     */
    public static HttpReqUtils getInstance() {
        if (httpReqUtils == null) {
            httpReqUtils = new HttpReqUtils();
        }
        return httpReqUtils;
    }

    /**
     * Public, so other instances can be built, each with its own header values and its own
     * handler.
     */
    public HttpReqUtils() {

        // Any exception here ends setup early and is logged; the fields not yet reached stay null.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            uuid = getUniqueID(CmgameApplication.mContext);
            // Gives umid a value even if the channel lookup below throws before the key lookup
            // replaces it.
            umid=uuid;

            channel = (String)Configure.getMetaByKeyO(CmgameApplication.mContext,"UMENG_CHANNEL");
            umid = (String) Configure.getMetaByKeyO(CmgameApplication.mContext,"UMENG_APPKEY");
            map.put("brand", DeviceUtils.getDeviceBrand());
            map.put("device", DeviceUtils.getSystemModel());
            map.put("version", DeviceUtils.getSystemVersion());
            map.put("network", DeviceUtils.getNetworkState(CmgameApplication.mContext));
            map.put("gps", DeviceUtils.getGPSProvider(CmgameApplication.mContext));
            map.put("versionname", DeviceUtils.getAppVersionName(CmgameApplication.mContext));
            map.put("versioncode", DeviceUtils.getAppVersionCode(CmgameApplication.mContext));
            // Keys are brand, device, version, network, gps, versionname and versioncode; their
            // order in the text follows the HashMap and is not fixed.
            device = new JSONObject(map).toString();
        } catch (Exception e) {
            Log.e("初始化错误", e.toString());
        }
    }

    /**
     * Extends Serializable so the callback can travel inside the Message's Bundle through
     * putSerializable. OnFailure receives either a "code=...==message=..." string or an
     * exception's toString text.
     */
    public interface HttpCallBack extends Serializable {
        void onSuccess(String result);

        void OnFailure(String result);
    }

    /**
     * 成功和服务器错误通过handler回调，网络异常直接在子线程回调
     */
    public void GetReq(final String path, final HttpCallBack callBack) {
        // One new thread per call, with no pooling or limit, so callers firing many requests get
        // as many threads.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    //根据请求地址创建URL对象
                    URL url = new URL(path);
                    //生成一个HttpURLConnection 连接对象 并将对象强制转换
                    connection = (HttpURLConnection) url.openConnection();
                    //设置请求方式（post或get）
                    connection.setRequestMethod("GET");
                    // The four identity headers are set before connect, because request properties
                    // cannot be changed once the connection is open.
                    connection.setRequestProperty("uuid", uuid);
                    connection.setRequestProperty("channel", channel);
                    connection.setRequestProperty("umid", umid);
                    connection.setRequestProperty("device", device);
                    //设置请求的超时时间
                    connection.setReadTimeout(5000);
                    // Each limit is 5000 ms: up to 5 s to connect and up to 5 s for each wait on
                    // response data.
                    connection.setConnectTimeout(5000);
                    //链接
                    connection.connect();
                    //得到服务器返回的状态码
                    int responseCode = connection.getResponseCode();
                    //如果code==200表示成功
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        //得到服务器写回来的值
                        InputStream inputStream = connection.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuffer stringBuffer = new StringBuffer("");
                        String readLine;
                        while ((readLine = bufferedReader.readLine()) != null) {
                            // readLine strips line terminators, so a body "a\nb" arrives as "ab".
                            stringBuffer.append(new String(readLine.getBytes(), "utf-8"));
                        }
                        bufferedReader.close();
                        // Routing through the handler moves onSuccess onto the handler's thread
                        // instead of this worker thread.
                        Message msg = new Message();
                        msg.what = GET_Body;
                        Bundle b = new Bundle();
                        b.putString("GET_Body", stringBuffer.toString());
                        if (callBack != null) {
                            b.putSerializable("CallBack", callBack);
                        }
                        msg.setData(b);
                        handler.sendMessage(msg);
                        Log.e("请求成功", "" + stringBuffer.toString());
                    } else {
                        Message msg = new Message();
                        msg.what = GET_Error;
                        Bundle b = new Bundle();
                        // For a 404 this gives, for example, "code=404==message=Not Found".
                        b.putString("GET_Error", "code=" + connection.getResponseCode() + "==message=" + connection.getResponseMessage());
                        if (callBack != null) {
                            b.putSerializable("CallBack", callBack);
                        }
                        msg.setData(b);
                        handler.sendMessage(msg);
                        Log.e("请求错误", "code=" + connection.getResponseCode() + "==message=" + connection.getResponseMessage());
                    }
                } catch (Exception e) {
                    // Covers a malformed URL, timeouts and read errors, including failures after
                    // the status was received but before a message was posted.
                    Log.e("网络链接错误", e.toString());
                    if (callBack != null) {
                        callBack.OnFailure(e.toString());
                    }
                } finally {
                    // Disconnecting also closes the response stream, on success and on failure.
                    if (connection != null) {
                        // Runs on every path, including after an exception thrown before connect.
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * POSTs the json string as the body with the identity headers; results reach the callback the
     * same way as in GetReq.
     */
    public void PostReq(final String path, final String json, final HttpCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    //根据请求地址创建URL对象
                    URL url = new URL(path);
                    //生成一个HttpURLConnection 连接对象 并将对象强制转换
                    connection = (HttpURLConnection) url.openConnection();
                    //设置HttpURLConnection 为可写入的
                    connection.setDoOutput(true);
                    //设置可读可得（默认是true）
                    connection.setDoInput(true);
                    //设置请求方式（post或get）
                    connection.setRequestMethod("POST");
                    //设置请求的数据格式json
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    connection.setRequestProperty("uuid", uuid);
                    connection.setRequestProperty("channel", channel);
                    connection.setRequestProperty("umid", umid);
                    connection.setRequestProperty("device", device);
                    //设置请求的超时时间
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(5000);

                    //链接
                    connection.connect();

                    //写入请求体
                    OutputStream outputStream = connection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    bufferedWriter.write(json);//把传入的json数据放到流
                    // Closing flushes the buffered body, so the bytes are sent before
                    // getResponseCode waits for the reply.
                    bufferedWriter.close();

                    //得到服务器返回的状态码
                    int responseCode = connection.getResponseCode();

                    //如果code==200表示成功
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        //得到服务器写回来的值
                        InputStream inputStream = connection.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuffer stringBuffer = new StringBuffer("");
                        String readLine;
                        while ((readLine = bufferedReader.readLine()) != null) {
                            stringBuffer.append(new String(readLine.getBytes(), "utf-8"));
                        }
                        bufferedReader.close();
                        Message msg = new Message();
                        // POST messages use their own codes and bundle keys, yet the handler
                        // treats them just like the GET ones.
                        msg.what = POST_Body;
                        Bundle b = new Bundle();
                        b.putString("POST_Body", stringBuffer.toString());
                        if (callBack != null) {
                            b.putSerializable("CallBack", callBack);
                        }
                        msg.setData(b);
                        handler.sendMessage(msg);

                        Log.e("请求成功", "" + stringBuffer.toString());
                    } else {
                        Message msg = new Message();
                        msg.what = POST_Error;
                        Bundle b = new Bundle();
                        b.putString("POST_Error", "code=" + connection.getResponseCode() + "==message=" + connection.getResponseMessage());
                        if (callBack != null) {
                            b.putSerializable("CallBack", callBack);
                        }
                        msg.setData(b);
                        handler.sendMessage(msg);
                        Log.e("请求错误", "code=" + connection.getResponseCode() + "==message=" + connection.getResponseMessage());
                    }

                } catch (Exception e) {
                    Log.e("网络链接错误", e.toString());
                    if (callBack != null) {
                        callBack.OnFailure(e.toString());
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Same as the other PostReq, but it also sets the caller's headers; a null or empty map adds
     * nothing.
     */
    public void PostReq(final String path, final Map<String, String> head, final String json, final HttpCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    //根据请求地址创建URL对象
                    URL url = new URL(path);
                    //生成一个HttpURLConnection 连接对象 并将对象强制转换
                    connection = (HttpURLConnection) url.openConnection();
                    //设置HttpURLConnection 为可写入的
                    connection.setDoOutput(true);
                    //设置可读可得（默认是true）
                    connection.setDoInput(true);
                    //设置请求方式（post或get）
                    connection.setRequestMethod("POST");
                    //设置请求的数据格式json
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    connection.setRequestProperty("uuid", uuid);
                    connection.setRequestProperty("channel", channel);
                    connection.setRequestProperty("umid", umid);
                    connection.setRequestProperty("device", device);
                    // These are applied after the defaults, so a key such as "uuid" or
                    // "Content-Type" in head replaces the value set above.
                    if (head != null && head.size() > 0) {
                        for (Map.Entry<String, String> d : head.entrySet()) {
                            connection.setRequestProperty(d.getKey(), d.getValue());
                        }
                    }
                    //设置请求的超时时间
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(5000);

                    //链接
                    connection.connect();

                    //写入请求体
                    OutputStream outputStream = connection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    // Passing a null json makes write throw, which ends in OnFailure on the worker
                    // thread.
                    bufferedWriter.write(json);//把传入的json数据放到流
                    bufferedWriter.close();

                    //得到服务器返回的状态码
                    int responseCode = connection.getResponseCode();

                    //如果code==200表示成功
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        //得到服务器写回来的值
                        InputStream inputStream = connection.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuffer stringBuffer = new StringBuffer("");
                        String readLine;
                        while ((readLine = bufferedReader.readLine()) != null) {
                            stringBuffer.append(new String(readLine.getBytes(), "utf-8"));
                        }
                        bufferedReader.close();
                        Message msg = new Message();
                        msg.what = POST_Body;
                        Bundle b = new Bundle();
                        b.putString("POST_Body", stringBuffer.toString());
                        if (callBack != null) {
                            b.putSerializable("CallBack", callBack);
                        }
                        msg.setData(b);
                        handler.sendMessage(msg);

                        Log.e("请求成功", "" + stringBuffer.toString());
                    } else {
                        Message msg = new Message();
                        msg.what = POST_Error;
                        Bundle b = new Bundle();
                        b.putString("POST_Error", "code=" + connection.getResponseCode() + "==message=" + connection.getResponseMessage());
                        if (callBack != null) {
                            b.putSerializable("CallBack", callBack);
                        }
                        msg.setData(b);
                        handler.sendMessage(msg);
                        Log.e("请求错误", "code=" + connection.getResponseCode() + "==message=" + connection.getResponseMessage());
                    }

                } catch (Exception e) {
                    Log.e("网络链接错误", e.toString());
                    if (callBack != null) {
                        callBack.OnFailure(e.toString());
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Codes that tell the handler which bundle key holds the text; each key name matches its
     * constant's name.
     */
    private final int GET_Body = 0x1000;
    private final int GET_Error = 0x1001;
    private final int POST_Body = 0x2000;
    private final int POST_Error = 0x2001;

    /**
     * Built by a field initializer before the constructor body runs, so it binds to the Looper of
     * the thread that creates this instance, and every callback posted here runs on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each branch reads the text under its own key, takes the callback out of the bundle,
            // and skips the call when none was given.
            switch (msg.what) {
                case GET_Body: {
                    String body = msg.getData().getString("GET_Body");
                    HttpCallBack callBack = (HttpCallBack) msg.getData().getSerializable("CallBack");
                    if (callBack != null) {
                        callBack.onSuccess(body);
                    }
                    break;
                }
                case GET_Error: {
                    String error = msg.getData().getString("GET_Error");
                    HttpCallBack callBack = (HttpCallBack) msg.getData().getSerializable("CallBack");
                    if (callBack != null) {
                        callBack.OnFailure(error);
                    }
                    break;
                }
                case POST_Body: {
                    String body = msg.getData().getString("POST_Body");
                    HttpCallBack callBack = (HttpCallBack) msg.getData().getSerializable("CallBack");
                    if (callBack != null) {
                        callBack.onSuccess(body);
                    }
                    break;
                }
                case POST_Error: {
                    String error = msg.getData().getString("POST_Error");
                    HttpCallBack callBack = (HttpCallBack) msg.getData().getSerializable("CallBack");
                    if (callBack != null) {
                        callBack.OnFailure(error);
                    }
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run afterwards; it has no
            // override here.
            return false;
        }
    });

    //  唯一识别码
    @TargetApi(Build.VERSION_CODES.M)
    public static String getUniqueID(Context context) {
        // Reads the stored id; a missing value or an empty string is treated as absent.
        String id = SpUtils.getStr(context,"uuid");
        if (id ==null ||id.equals("")){

            // A UUID string has 36 characters, 4 of them hyphens, so the stored id is 32 hex
            // characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // Persisted so later launches and later calls return the same id.
            SpUtils.put(context,"uuid",id);
        }
        return id;

    }
}
