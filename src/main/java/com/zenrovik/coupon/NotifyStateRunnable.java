/*
 * Forwards a boolean to WudiCoupon.sdkHandler.onCloseSDK. It reads the handler at run time and
 * skips the call while it is null.
 */
package com.zenrovik.coupon;

public final class NotifyStateRunnable implements Runnable {
    public final boolean state;

    public NotifyStateRunnable(boolean state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (WudiCoupon.sdkHandler != null) {
            WudiCoupon.sdkHandler.onCloseSDK(state);
        }
    }
}
