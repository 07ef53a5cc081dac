/*
 * Gathers device identifiers and system details into static state for callers anywhere in the app.
 * The activity stored by init must be set before getDeviceIds, getMacAddress, getAndroidId and
 * getIMEI run, since each of them passes it to a system or library call. getDeviceIds does not
 * return the advertising identifiers: it hands a listener to MdidSdkHelper, and only that listener
 * fills oaid, vaid and aaid, which the three getters then read. The model, version and user-agent
 * lookups need no context.
 */
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DeviceInfo {

    /**
     * Set only by init and shared by every lookup that needs a Context; a null here makes
     * getAndroidId throw a NullPointerException.
     */
    private static Activity context;

    /**
     * These three stay null until OnSupport runs with a non-null supplier, so their getters can
     * return null.
     */
    private static String oaid;
    private static String vaid;
    private static String aaid;

    public static void init(Activity ctx) {
        context = ctx;
    }

    public static void getDeviceIds(){
        long time = System.currentTimeMillis();
        // The returned code is only logged; the identifiers are stored solely through OnSupport,
        // not from this return value.
        int initResult = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // A null supplier leaves any earlier oaid, vaid and aaid values in place.
                if (supplier == null) {
                    return;
                }

                oaid = supplier.getOAID();
                vaid = supplier.getVAID();
                aaid = supplier.getAAID();
                System.out.println("+++++ getDeviceIds OnSupport "
                        + "oaid=" + oaid + ", vaid=" + vaid +",aaid=" + aaid);
            }
        });
        // Milliseconds spent inside InitSdk, logged for timing only.
        long offset = System.currentTimeMillis() - time;
        System.out.println("+++++ getDeviceIds " + initResult + ", offset:" + offset);
    }

    public static String getMacAddress() {
        String macAddress = null;
        try {
            // Any exception from MacUtils is logged and swallowed, so the caller gets null.
            macAddress = MacUtils.getMac(context);
            Log.e("++++++","macaddress,"+macAddress);
        } catch (Exception e) {
            System.out.println("+++++ getMacAddress exception:" + e.toString());
        }
        return macAddress;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getVaid() {
        return vaid;
    }

    public static String getAaid() {
        return aaid;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIMEI() {

        // android 10 以上：无法获取IMEI
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return null;
        }

        String deviceId = null;
        try {
            // Any exception during the lookup is logged and reported as null, the same result as
            // Android 10 and above.
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                //noinspection deprecation
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            System.out.println("+++++ getIMEI exception:" + e.toString());
            return null;
        }

        return deviceId;
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        // Prefixes the release string, so a RELEASE of "11" gives "Android OS 11".
        return "Android OS " + getSystemVersion();
    }

    public static String getUA() {
        // System.getProperty returns null when http.agent is not set.
        return System.getProperty("http.agent");
    }
}
