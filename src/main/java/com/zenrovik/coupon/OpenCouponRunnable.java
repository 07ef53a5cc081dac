/*
 * Opens CouponActivity on the URL that ApiService.buildGoUrl makes from the three stored strings.
 * The URL is built only when the runnable runs.
 */
package com.zenrovik.coupon;

import android.content.Intent;

/**
 * Opens the coupon screen on the go URL for the given balances.
 */
public final class OpenCouponRunnable implements Runnable {
    public final String balances;
    public final String key;
    public final String value;

    public OpenCouponRunnable(String balances, String key, String value) {
        this.balances = balances;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        // NEW_TASK is required because the start goes through WudiCoupon.context, which need not
        // be an Activity; starting from a non-Activity context without it throws.
        Intent intent = new Intent(WudiCoupon.context, CouponActivity.class)
                .putExtra(CouponActivity.EXTRA_URL, ApiService.buildGoUrl(balances, key, value))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WudiCoupon.context.startActivity(intent);
    }
}
