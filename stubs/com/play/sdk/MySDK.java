// Stand-in for the maker's SDK core (its jar is not to be had): ints kept in SharedPreferences and
// ad ids read from the manifest meta-data "<tag>_AppId".
package com.play.sdk;

import android.content.Context;

public class MySDK {
    private static final MySDK sdk = new MySDK();
    private Context context;

    public static MySDK getSDK() {
        return sdk;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void put(Context context, String key, int value) {
        context.getSharedPreferences("mysdk", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public int get(Context context, String key) {
        return context.getSharedPreferences("mysdk", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static IdModel getIdModel(String tag) {
        return new IdModel((String) Configure.getMetaByKeyO(sdk.context, tag + "_AppId"));
    }

    public static class IdModel {
        private final String appid;

        IdModel(String appid) {
            this.appid = appid;
        }

        public String getAppid() {
            return appid;
        }
    }
}
