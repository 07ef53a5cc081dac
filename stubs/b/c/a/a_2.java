package b.c.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's entry point: it logs what it is given.
 */
public class a_2 {
    public static void n(Context context, k config) {
        Log.i("Analytics", "init " + config.appId + " channel " + config.channel + " mode " + config.mode
                + " log " + config.logEnabled + " crash " + config.crashEnabled);
    }
}
