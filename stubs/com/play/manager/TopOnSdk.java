// Stand-in for the maker's SDK TopOn manager (its jar is not to be had): only its tag is used.
package com.play.manager;

public class TopOnSdk {
    public static final String TAG = "TapOn";
}
