/*
 * Runs AdvertisingId.Holder.fetch and ApiService.loginGuest in turn, then clears
 * WudiCoupon.initStarted, stores the login result in sdkReady and hands an InitCallback carrying
 * it to WudiCoupon.postToMain.
 */
package com.zenrovik.coupon;

public final class InitRunnable implements Runnable {
    public final SdkHandler handler;

    public InitRunnable(SdkHandler sdkHandler) {
        this.handler = sdkHandler;
    }

    @Override
    public void run() {
        AdvertisingId.Holder.fetch();
        boolean success = ApiService.loginGuest();
        WudiCoupon.initStarted.set(false);
        WudiCoupon.sdkReady.set(success);
        WudiCoupon.postToMain(new InitCallback(this, success));
    }
}
