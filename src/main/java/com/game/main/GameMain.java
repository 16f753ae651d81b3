/*
 * Game activity that adds a floating view when it is created, supplies H5Pay as its second payment
 * handler, leaves the banner empty and sends the back key to exitGame.
 */
package com.game.main;

import android.os.Bundle;
import android.view.KeyEvent;

import com.game.floatview.Utils;
import com.game.pay.H5Pay;

public class GameMain extends BaseMain {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.addFloat(this);
    }

    @Override
    public IPay getPay2() {
        return H5Pay.getInstance(this);
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public void addBanner() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to exitGame and bypasses the superclass handler; every other key is
        // passed to BaseMain.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
