/*
 * Static helpers for the coupon SDK that read app and device facts and turn them into strings or
 * numbers for requests and UI. The version, device, locale and email helpers read the shared
 * WudiCoupon.context, and only openEmailChooser checks it for null. Hashing, color parsing and the
 * package and AppsFlyer lookups catch errors inside a try and return a fallback of 0, an empty
 * string, null or white instead. getDeviceInfo builds one JSON snapshot of build, Wi-Fi and screen
 * data, and openEmailChooser starts a chooser over installed mail apps.
 */
package com.zenrovik.coupon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class CommonUtils {


    /**
     * Returns the installed package's versionCode widened to long, or 0 if the package lookup
     * throws; the error goes to ErrorLogger.
     */
    public static long getVersionCode() {
        PackageManager packageManager = WudiCoupon.context.getPackageManager();
        PackageInfo packageInfo;
        long versionCode = 0L;
        try {
            String packageName = WudiCoupon.context.getPackageName();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return versionCode;
    }


    /**
     * Finds AppsFlyerLib by reflection, so nothing here needs that library at compile time; a
     * missing class or any failed call is swallowed and null is returned, which SignInterceptor
     * checks for.
     */
    public static String getAppsFlyerUid(Context context) {
        String appsFlyerUID = null;
        try {
            Class<?> appsFlyerLibCls = Class.forName("com.appsflyer.AppsFlyerLib");
            Method getInstanceMethod = appsFlyerLibCls.getDeclaredMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            // Invoked with a null receiver because getInstance is static; its result is the
            // receiver for getAppsFlyerUID.
            Object appsFlyerLibObj = getInstanceMethod.invoke(null);
            Method getAppsFlyerUIDMethod = appsFlyerLibCls.getDeclaredMethod("getAppsFlyerUID", Context.class);
            getAppsFlyerUIDMethod.setAccessible(true);
            appsFlyerUID = (String) getAppsFlyerUIDMethod.invoke(appsFlyerLibObj, context);
        } catch (Throwable ignored) {
        }
        return appsFlyerUID;
    }

    /**
     * Hex MD5 of the string's UTF-8 bytes: 16 digest bytes give 32 lowercase hex characters; null
     * input or a digest failure gives "".
     */
    public static String md5(String str) {
        if (str == null)
            return "";
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so toHexString
                // prints "ff" and not "ffffffff"; values under 16 get a leading zero, e.g. 10
                // becomes "0a", keeping two characters per byte.
                int j = bytes[i] & 0xff;
                if (j < 16)
                    builder.append("0");
                builder.append(Integer.toHexString(j));
            }
            return builder.toString();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    /**
     * Returns the installed versionName, or "" if the package lookup throws.
     */
    public static String getVersionName() {
        PackageManager packageManager = WudiCoupon.context.getPackageManager();
        PackageInfo packageInfo;
        String version = "";
        try {
            String packageName = WudiCoupon.context.getPackageName();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return version;
    }


    /**
     * Same hex encoding as md5 with the "SHA" algorithm, which Java maps to SHA-1: 20 bytes give
     * 40 hex characters; SignInterceptor uses this for request signatures.
     */
    public static String sha1(String str) {
        if (str == null)
            return "";
        try {
            byte[] bytes = MessageDigest.getInstance("SHA").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                int j = bytes[i] & 0xff;
                if (j < 16)
                    builder.append("0");
                builder.append(Integer.toHexString(j));
            }
            return builder.toString();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return "";
        }
    }


    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; anything it rejects, null
     * included, yields Color.WHITE instead of an exception.
     */
    public static int parseColor(String str) {

        try {
            return Color.parseColor(str);
        } catch (Throwable e) {
            return Color.WHITE;
        }

    }


    /**
     * If any step throws, filling stops and the keys already put are still returned; the failure
     * is only printed, not sent to ErrorLogger.
     */
    public static String getDeviceInfo() {
        Context context = WudiCoupon.context;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("release", Build.VERSION.RELEASE);
            jsonObject.put("sdk_int", Build.VERSION.SDK_INT);
            jsonObject.put("serial", Build.SERIAL);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("id", Build.ID);
            jsonObject.put("product", Build.PRODUCT);
            // Before Lollipop the single CPU_ABI is used; from Lollipop the SUPPORTED_ABIS are
            // joined with commas, e.g. {"arm64-v8a","armeabi-v7a"} gives "arm64-v8a,armeabi-v7a",
            // and a null array gives "".
            String cpu_abi = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? null : Build.CPU_ABI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StringBuilder sb = new StringBuilder();
                if (Build.SUPPORTED_ABIS != null) {
                    for (int i = 0, length = Build.SUPPORTED_ABIS.length; i < length; i++) {
                        sb.append(Build.SUPPORTED_ABIS[i]);
                        if (i < length - 1)
                            sb.append(",");
                    }
                }
                cpu_abi = sb.toString();
            }
            jsonObject.put("cpu_abi", cpu_abi);
            jsonObject.put("board", Build.BOARD);
            // The Wi-Fi keys are written only when the service and its connection info exist, so
            // readers of this JSON must allow them to be absent.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                jsonObject.put("wifiEnable", wifiManager.isWifiEnabled());
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    jsonObject.put("bssid", wifiInfo.getBSSID());
                    jsonObject.put("ssid", wifiInfo.getSSID());
                }
            }
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            jsonObject.put("screen_width", screenWidth);
            jsonObject.put("screen_height", screenHeight);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Every "&" in the JSON text, including inside values, becomes "%26"; an SSID of "A&B"
        // comes out as "A%26B".
        return jsonObject.toString().replaceAll("&", "%26");
    }


    /**
     * From Android N the first locale of the configured list is used, before that the single
     * configuration locale; the result looks like "en-US", or "en-" when the locale has no
     * country.
     */
    public static String getLocale() {
        Context context = WudiCoupon.context;
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }


    /**
     * Reads the JVM default zone, giving an ID such as "Europe/Berlin".
     */
    public static String getTimeZoneId() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getID();
    }


    /**
     * Returns true only when a chooser was started; false when the context is null, no app handles
     * mailto, or anything throws, since the exception is swallowed.
     */
    public static boolean openEmailChooser() {
        Context context = WudiCoupon.context;
        if (context == null)
            return false;
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(emailIntent, 0);
            List<String> packageNameList = new ArrayList<>();
            List<Intent> intentList = new ArrayList<>();
            // Several mail activities from one package collapse to a single launch intent, because
            // packageNameList skips names already seen.
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (!packageNameList.contains(packageName)) {
                    packageNameList.add(packageName);
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    intentList.add(intent);
                }
            }
            if (!intentList.isEmpty()) {
                // The first launch intent becomes the chooser's target and the rest are offered as
                // extra initial intents; FLAG_ACTIVITY_NEW_TASK is required by Android when
                // starting an activity from a context that is not an Activity.
                Intent intent = Intent.createChooser(intentList.remove(0), "Choose Email");
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }
}
