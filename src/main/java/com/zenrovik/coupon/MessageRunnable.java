/*
 * Passes one message to onEvent of whatever WudiCoupon.sdkHandler is set when it runs. The message
 * is dropped if none is set.
 */
package com.zenrovik.coupon;

public final class MessageRunnable implements Runnable {
    public final String msg;

    public MessageRunnable(String msg) {
        this.msg = msg;
    }

    @Override
    public void run() {
        if (WudiCoupon.sdkHandler != null) {
            WudiCoupon.sdkHandler.onEvent(msg);
        }
    }
}
