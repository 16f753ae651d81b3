// Stand-in for the maker's SDK Application (its jar is not to be had): hands the app's context to MySDK.
package com.zl.properties;

import android.app.Application;

import com.play.sdk.MySDK;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MySDK.getSDK().setContext(this);
    }
}
