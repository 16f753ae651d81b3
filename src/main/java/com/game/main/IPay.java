/*
 * Base for a pay channel: subclasses fill pays, keyed by action id, and start buys in action. The
 * result and exit hooks do nothing unless overridden, so by default exit never calls its listener.
 */
package com.game.main;

import android.content.Intent;

import com.zl.properties.ICall;

import java.util.HashMap;

public abstract class IPay {
    protected HashMap<Integer, PayEntity> pays;
    protected PayEntity taskPe;

    public abstract void init();

    public abstract String getPayCode(int action_id);

    public abstract void action(int action_id, ICall call);

    public abstract int getPayType();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void exit(ExitListener exitListener) {
    }
}
