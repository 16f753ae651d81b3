/*
 * Sets up the app process: DexComm runs before the base context is attached, then onCreate calls
 * ATSDK.init and publishes the static context that other classes read.
 */
package com.game.main;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.play.manager.TopOnSdk;
import com.play.sdk.Configure;
import com.play.sdk.MySDK;
import com.play.util.DexComm;
import com.zl.properties.MyApplication;

public class CmgameApplication extends MyApplication{

    /**
     * Stays null until onCreate finishes; HttpReqUtils reads it when its instance is built.
     */
    public static Context mContext;
    @Override
    public void onCreate() {
        super.onCreate();
        String appKey= (String)Configure.getMetaByKeyO(this,"TapOn_AppKey");
        ATSDK.init(this,MySDK.getIdModel(TopOnSdk.TAG).getAppid().trim(),appKey.trim());
        mContext=this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        DexComm.initDefault(base);
        super.attachBaseContext(base);
    }
}
