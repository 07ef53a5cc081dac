package b.b.d.b;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.function.Consumer;

/**
 * Stand-in for the ad SDK's entry point (no ad network here): it logs what it is given.
 */
public class n {
    private static final String TAG = "AdSdk";

    public static void i(boolean networkLog) {
        Log.i(TAG, "network log " + networkLog);
    }

    public static String b() {
        return "stand-in";
    }

    public static void e(Context context) {
        Log.i(TAG, "integration check for " + context.getPackageName());
    }

    public static void j(Context context, r listener) {
        listener.a("{\"model\":\"" + Build.MODEL + "\",\"package\":\"" + context.getPackageName() + "\"}");
    }

    public static void c(Context context, String appId, String appKey) {
        Log.i(TAG, "init " + appId);
    }

    /**
     * The stand-in's ad load for every format: on the main looper, a placement id fills, an empty
     * one fails.
     */
    public static void load(String placementId, Runnable loaded, Consumer<p> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                failed.accept(new p("2001", "no placement id"));
            } else {
                loaded.run();
            }
        });
    }
}
