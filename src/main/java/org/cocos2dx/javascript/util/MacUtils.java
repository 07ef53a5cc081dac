/*
 * Reads the MAC address of the current Wi-Fi connection through the system WifiManager, looked up
 * on the application context.
 */
package org.cocos2dx.javascript.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacUtils {

    /**
     * The Wi-Fi MAC address, or null without Wi-Fi.
     */
    public static String getMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A device with no Wi-Fi service also gives null here, so callers must accept null in both
        // cases.
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo != null ? wifiInfo.getMacAddress() : null;
    }
}
