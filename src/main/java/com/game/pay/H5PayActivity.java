package com.game.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.https.HttpReqUtils;
import com.game.main.BaseMain;
import com.game.main.CmgameApplication;
import com.game.main.PayEntity;
import com.game.xyutils.IdFindUtils;
import com.game.xyutils.SpUtils;
import com.play.sdk.Configure;
import com.play.sdk.MySDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class H5PayActivity extends Activity {
    private WebView webView;
    private PayEntity payEntity;
    /**
     * Sent to the page, taken from the current configuration in onCreate.
     */
    private String orientation="portrait";
    private String payType ="weChat";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdFindUtils.getLayoutId(this,"activity_h5_pay"));
        webView = findViewById(IdFindUtils.getfindId(this,"h5_pay_web"));
        payEntity = (PayEntity)getIntent().getSerializableExtra("paydat");
        // A missing entity ends the activity before any page loads.
        if(payEntity==null){finish();return;}

        int ori = getResources().getConfiguration().orientation; //获取屏幕方向
        orientation = ori == Configuration.ORIENTATION_LANDSCAPE?"landscape":"portrait";
        // A stored type wins and an unset one falls back to weChat; weChat on a device without its
        // package is switched to "ali" and saved, so H5Pay later queries with the same type.
        payType = SpUtils.getStr(this,"payType").equals("")?"weChat":SpUtils.getStr(this,"payType");
        if(payType.equals("weChat")){
            if(!isWeixinAvilible(this)){
                payType = "ali";
                SpUtils.put(this,"payType","ali");
            }
        }
        int isExistsWeChat = isWeixinAvilible(this)?1:0;
        // For action_id 3, price 600, landscape, ali and no weChat package this gives
        // "?action_id=3&name=..&desc=..&price=600&orientation=landscape&payType=ali&isExistsWeChat=0".
        String urlStr = "?action_id="+payEntity.getAction_id()+
                        "&name="+payEntity.getName()+
                        "&desc="+payEntity.getDesc()+
                        "&price="+payEntity.getPrice()+
                        "&orientation="+orientation+
                        "&payType="+payType+
                        "&isExistsWeChat="+isExistsWeChat;
        String url = Configure.getMetaByKeyO(CmgameApplication.mContext,"PAY_HOST")+"/ly/client/order/placeNnOrder"+urlStr;
        Map<String,String> headMap = new HashMap<>();
        headMap.put("uuid",HttpReqUtils.getUniqueID(CmgameApplication.mContext));
        headMap.put("channel", (String)Configure.getMetaByKeyO(CmgameApplication.mContext,"UMENG_CHANNEL"));
        headMap.put("umid", (String)Configure.getMetaByKeyO(CmgameApplication.mContext,"UMENG_APPKEY"));
        // Headers carry the device id from HttpReqUtils.getUniqueID and the channel and app key
        // from the manifest metadata.
        webView.loadUrl(url,headMap);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        // The @JavascriptInterface methods below become callable from the page, e.g.
        // android.placeNoOrder(order).
        webView.addJavascriptInterface(H5PayActivity.this, "android");//添加js监听 这样html就能调用客户端

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // These links are opened by an outside app instead of the WebView; payType is
                 // saved as weChat so H5Pay queries with it. Returning true in both branches keeps
                 // the WebView from loading the link itself.
                 if (url.startsWith("weixin://wap/pay?")) {
                    if(isWeixinAvilible(H5PayActivity.this)){
                        SpUtils.put(H5PayActivity.this,"payType","weChat");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }else{
                        Toast.makeText(H5PayActivity.this, IdFindUtils.getStringId(H5PayActivity.this,"xy_pay_wechat"),Toast.LENGTH_SHORT).show();
                    }
                    return true;
                 }

                 // Every other URL gets the default handling.
                 return super.shouldOverrideUrlLoading(view, url);
             }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

    }

    /**
     * Bridge methods are called on the WebView's own background thread, not the UI thread.
     */
    @JavascriptInterface
    public void closeH5(){
        finish();
    }

    /**
     * The order argument is ignored; payResult(false) credits the product and clears the stored
     * order but leaves the page open.
     */
    @JavascriptInterface
    public void paySuccess(String order){
        payResult(false);
    }

    /**
     * The server order number stored here is what H5Pay.action and onActivityResult later query.
     */
    @JavascriptInterface
    public void placeNoOrder(String order){
        SpUtils.put(H5PayActivity.this,"order",order);
    }

    /**
     * A null order becomes an empty string. payV2 blocks until the payment ends, so it runs on a
     * new thread and its result map is posted to mHandler on the main thread.
     */
    @JavascriptInterface
    public void payAliApp(String order){
        SpUtils.put(H5PayActivity.this,"payType","ali");
        if(order==null){
            order ="";
        }
        final String finalOrder = order;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                //支付宝支付逻辑
                PayTask payTask = new PayTask(H5PayActivity.this);
                Map<String, String> result = payTask.payV2(finalOrder, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread thread = new Thread(r);
        thread.start();
    }

    /**
     * True when some installed activity can handle the alipays: scheme.
     */
    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断微信是否安装
     * @param context
     * @return
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for one exact name; the first match returns true, none
        // returns false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager

        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;

                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 回调结果
     * @param flag
     */
    public void payResult(boolean flag){
        // Without an entity no credit is sent, but the stored order is cleared either way; flag
        // true also closes the activity.
        if(payEntity!=null){
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The success flag is always true; the product comes from the stored
                    // pay_actioncode and the name from the entity.
                    BaseMain.payResultCall(MySDK.getSDK().get(H5PayActivity.this,"pay_actioncode"),true,payEntity.getName());
                }
            });
        }
        SpUtils.put(H5PayActivity.this,"order","");
        if(flag){
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果WebView的转到后退，返回网页
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Back steps through the page history first; only with no history does the default
            // back close the activity.
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        webView.stopLoading();
        // The WebView is torn down after super.onDestroy and the field set to null.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Message code only compared with msg.what in handleMessage.
     */
    int SDK_PAY_FLAG = 100;
    /**
     * Created without a Looper argument, so it binds to the thread building the activity, the main
     * thread, where the toasts and finish must run.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==SDK_PAY_FLAG){
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // The status string decides the branch; the result info is read but not used
                // further.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Toast.makeText(H5PayActivity.this, IdFindUtils.getStringId(H5PayActivity.this,"xy_pay_success"), Toast.LENGTH_LONG).show();
                    // Credits the product, clears the order and closes the page.
                    payResult(true);
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Toast.makeText(H5PayActivity.this, IdFindUtils.getStringId(H5PayActivity.this,"xy_pay_fail"), Toast.LENGTH_LONG).show();
                    // Any other status, including a missing one, clears the stored order, so
                    // H5Pay's query after this activity returns sends nothing.
                    SpUtils.put(H5PayActivity.this,"order","");
                    finish();
                }
            }
            // Returning false lets the Handler's own handleMessage also run after this callback.
            return false;
        }
    });
}
