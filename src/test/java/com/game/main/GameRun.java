package com.game.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.game.pay.H5Pay;
import com.game.pay.H5PayActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as Android would, for the tests and the launcher. */
public class GameRun {

    /** Starts the manifest's launcher activity as in a new process (the H5Pay singleton cleared). */
    public static GameMain launch() throws Exception {
        Field single = H5Pay.class.getDeclaredField("h5Pay");
        single.setAccessible(true);
        single.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (GameMain) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Points the pay host meta-data at host. */
    public static void setPayHost(String host) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("PAY_HOST", host);
    }

    /** The game buys action_id; gives the pay screen started from H5Pay's Intent, or null. */
    public static H5PayActivity buy(GameMain game, int action_id) throws InterruptedException {
        Thread.sleep(1000); // a tap, not a second one at once
        BaseMain.buy(action_id);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(H5PayActivity.class, intent).setup().get();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
