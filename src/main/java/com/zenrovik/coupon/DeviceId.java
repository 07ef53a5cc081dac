/*
 * Every call reopens the coupon_sdk preferences from WudiCoupon.context, so no method here works
 * before that context is set. Writes use apply, which saves in the background.
 */
package com.zenrovik.coupon;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's saved ids, kept in its own SharedPreferences.
 */
public final class DeviceId {
    private static SharedPreferences preferences() {
        return WudiCoupon.context.getSharedPreferences("coupon_sdk", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String getSavedId() {
        // Null until something stores a value under advertising_id; nothing in this class writes
        // that key itself.
        return preferences().getString("advertising_id", null);
    }

    /**
     * A stable id for this install, made on first use.
     */
    public static synchronized String getUdid() {
        // Synchronized so two first calls cannot each create and save a different UUID. apply
        // updates the in-memory values at once, so the next read sees the new id.
        String udid = preferences().getString("udid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            putString("udid", udid);
        }
        return udid;
    }
}
