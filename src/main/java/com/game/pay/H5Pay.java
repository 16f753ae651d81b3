/*
 * Runs a web-page-based purchase flow on top of IPay. init loads the product table from
 * paydata.dat into pays and, after 8 seconds, queries any order left over from an earlier run.
 * action either re-queries a stored order or opens H5PayActivity for the chosen product, and
 * onActivityResult queries the order again when that page returns. State is shared with
 * H5PayActivity through the SpUtils keys "order" and "payType" and the MySDK key "pay_actioncode",
 * so a SUCCESS answer from the server is credited to the product that was last launched.
 */
package com.game.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.game.https.HttpReqUtils;
import com.game.main.BaseMain;
import com.game.main.ExitListener;
import com.game.main.IPay;
import com.game.main.PayEntity;
import com.game.xyutils.IdFindUtils;
import com.game.xyutils.SpUtils;
import com.game.xyutils.xyUtils;
import com.play.sdk.Configure;
import com.play.sdk.MySDK;
import com.play.util.MyJsonUtil;
import com.util.AppUtil;
import com.zl.properties.ICall;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Pay extends IPay {
    private Activity activity;
    /**
     * Single shared instance; getInstance keeps the Activity from its first call, so later calls
     * with another Activity still get the object bound to the first one.
     */
    private static H5Pay h5Pay;
    private AlertDialog.Builder alertDialog;
    Handler handler = new Handler();
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so only this
     * flow's result triggers an order query.
     */
    private int reqcode = 20210106;
    /**
     * Overwritten from SpUtils before every order query; "weChat" is used when nothing is stored.
     */
    private String payType ="weChat";

    public H5Pay(Activity activity){
        this.activity = activity;
    }

    public static H5Pay getInstance(Activity activity){
        if(h5Pay == null){
            h5Pay = new H5Pay(activity);
        }
        return h5Pay;
    }

    @Override
    public void init() {
        getJson();
        // After 8000 ms a stored order is queried with isfrist false, so a FAIL answer only clears
        // the order and does not open the payment page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                H5Pay.getInstance(activity).setOrderQuery(false,0);
            }
        },8000);
    }

    @Override
    public String getPayCode(int action_id) {
        return action_id+"";
    }

    @Override
    public void action(final int action_id, ICall call) {
        // Without a network only a toast is shown; no stored state changes.
        if(!xyUtils.isNetworkAvailable(activity)){
            Toast.makeText(activity, IdFindUtils.getStringId(activity,"xy_pay_inten"),Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("===============","============sss");
        // isFastClick returning true drops the tap entirely.
        if (xyUtils.isFastClick()==true){
            Log.e("===============","============");
            return;
        }
        String order = SpUtils.getStr(activity,"order");
        // A non-empty stored order is an unresolved earlier payment. It is queried first with
        // isfrist true, so FAIL goes on to open the page for action_id, while SUCCESS credits the
        // action code stored earlier rather than this one.
        if(order!=null&&!order.equals("")){
            setOrderQuery(true,action_id);
        }else{
            setIntentAc(action_id);
        }
    }

    /**
     * Does nothing while pays is null, i.e. before init has run. action_id is saved under
     * "pay_actioncode" before launching because both classes' success paths read the product from
     * there.
     */
    private void setIntentAc(int action_id){
        if(pays!=null){
            MySDK.getSDK().put(activity,"pay_actioncode",action_id);
            // An action_id missing from the table gives null here; H5PayActivity then finishes as
            // soon as it reads the null extra.
            PayEntity pe = pays.get(action_id);
            Intent intent = new Intent(activity, H5PayActivity.class);
            intent.putExtra("paydat",pe);
            activity.startActivityForResult(intent, reqcode);
        }
    }

    /***
     * 商品计费点初始化
     */
    private void getJson(){
        // The table is built once: a non-empty map returns early, so repeated init calls do not
        // parse the file again.
        if (pays == null)
            pays = new HashMap<Integer, PayEntity>();
        if (pays.size() > 0)
            return;
        try {
            // paydata.dat holds a JSON array of product objects; price_ai and price_wo fall back
            // to 0 when absent.
            JSONArray arr = new JSONArray(AppUtil.getData(activity, "paydata.dat"));
            int len = arr.length();
            for (int i=0; i < len; i++) {
                JSONObject item = arr.getJSONObject(i);
                PayEntity pe = new PayEntity();
                int action_id = MyJsonUtil.toInt(item, "action_id");
                pe.setAction_id(action_id);
                pe.setPrice(MyJsonUtil.toInt(item, "price"));
                pe.setPrice_ai(MyJsonUtil.toInt(item, "price_ai",0));
                pe.setPrice_wo(MyJsonUtil.toInt(item, "price_wo",0));
                pe.setPayid_jd(MyJsonUtil.toVString(item, "payid_jd"));
                pe.setPayid_wo(MyJsonUtil.toVString(item, "payid_wo"));
                pe.setPayid_ai(MyJsonUtil.toVString(item, "payid_ai"));
                pe.setName(MyJsonUtil.toVString(item, "name"));
                pe.setDesc(MyJsonUtil.toVString(item, "desc"));
                String suport = MyJsonUtil.toVString(item, "suportTask");
                // Only the exact value "yes" marks the task product; if several entries say yes,
                // the last one read wins.
                if("yes".equals(suport)){
                    taskPe = pe;
                }
                // An entry with a duplicate action_id replaces the earlier one.
                pays.put(action_id, pe);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOrderQuery(boolean isfrist, int action_id){
        // Read fresh on each call because H5PayActivity may have saved a different type while the
        // page was open.
        payType = SpUtils.getStr(activity,"payType").equals("")?"weChat":SpUtils.getStr(activity,"payType");
        String order = SpUtils.getStr(activity,"order");
        // Without a stored order no request is sent and no callback runs.
        if(order==null||order.equals("")){
            return;
        }
        // For order "A1" and payType "ali" this requests PAY_HOST +
        // "/ly/client/payment/orderQuery?orderSn=A1&payType=ali".
        HttpReqUtils.getInstance().GetReq(Configure.getMetaByKeyO(activity,"PAY_HOST")+"/ly/client/payment/orderQuery?orderSn="+order+"&payType="+payType, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String dat) {
                if(dat==null||dat.equals("")){
                    return;
                }
                try {
                    JSONObject jobj = new JSONObject(dat);
                    // Only code 200 is handled. A payCode other than SUCCESS or FAIL leaves the
                    // order stored, so the next query retries it.
                    if(jobj.getInt("code")==200){
                        JSONObject jdata=jobj.getJSONObject("data");
                        String code=jdata.getString("payCode");
                        if(code.equals("SUCCESS")){
                            // The builder is reused across queries; title, message and button are
                            // set again each time.
                            if(alertDialog==null){
                                alertDialog = new AlertDialog.Builder(activity);
                            }
                            alertDialog.setTitle(IdFindUtils.getStringId(activity,"xy_pay_title"))
                                    .setMessage(IdFindUtils.getStringId(activity,"xy_pay_msg"))
                                    .setNegativeButton(IdFindUtils.getStringId(activity,"xy_pay_gold"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The credit runs on the game's GL thread and uses
                                                    // the stored action code, not the action_id
                                                    // argument.
                                                    BaseMain.payResultByLost(MySDK.getSDK().get(activity,"pay_actioncode"));
                                                }
                                            });
                                            // The order is cleared only when this button is
                                            // pressed; setCancelable(false) stops the dialog from
                                            // being dismissed any other way.
                                            SpUtils.put(activity,"order","");
                                            dialog.cancel();
                                        }
                                    }).setCancelable(false);
                            if(!alertDialog.create().isShowing()){
                                alertDialog.create().show();
                            }
                        }else if(code.equals("FAIL")){
                            // FAIL clears the stored order; on the action path (isfrist true) the
                            // payment page then opens for the new product.
                            SpUtils.put(activity,"order","");
                            if(isfrist){
                                setIntentAc(action_id);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored and the order stays stored, so the next init or page
            // return tries again.
            @Override
            public void OnFailure(String e) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers the query, since a payment may have completed even if the page
        // was closed with back.
        if(requestCode==reqcode){
            setOrderQuery(false,0);
        }
    }

    @Override
    public void exit(ExitListener exitListener) {
        super.exit(exitListener);
        // After the base exit the listener is called directly when one is given.
        if (exitListener != null)
            exitListener.exit();
    }

    @Override
    public int getPayType() {
        return 4;
    }
}
