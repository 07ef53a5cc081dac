/*
 * Thin wrapper over android.util.Log. debugEnabled starts from WudiCoupon.DEBUG and is volatile,
 * so switching it at run time affects later logDebug calls on any thread.
 */
package com.zenrovik.coupon;

import android.util.Log;

/**
 * The SDK's logging. Debug lines are written only while debug is on; errors always.
 */
public final class ErrorLogger {
    public static volatile boolean debugEnabled = WudiCoupon.DEBUG;

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(Throwable e) {
        // String.valueOf writes a null exception message as the text null.
        Log.e(WudiCoupon.TAG, String.valueOf(e.getMessage()), e);
    }

    public static void log(Throwable e) {
        logException(e);
    }
}
