// Plain stand-in for the TopOn ad SDK (ad services are not rebuilt here): it only notes the call.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    public static void init(Context context, String appId, String appKey) {
        Log.i("ATSDK", "init appId=" + appId + " appKey=" + appKey);
    }
}
