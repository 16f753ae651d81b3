// Stand-in for the maker's SDK code loader (its jar is not to be had): nothing here needs loaded
// code, so it only notes the call.
package com.play.util;

import android.content.Context;
import android.util.Log;

public class DexComm {

    public static void initDefault(Context base) {
        Log.i("DexComm", "initDefault " + base.getPackageName());
    }
}
