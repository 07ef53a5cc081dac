package net.security.device.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the device security SDK: it logs what it is given.
 */
public class SecurityDevice {
    private static final SecurityDevice INSTANCE = new SecurityDevice();

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, Object listener) {
        Log.i("SecurityDevice", "init " + appKey);
    }
}
