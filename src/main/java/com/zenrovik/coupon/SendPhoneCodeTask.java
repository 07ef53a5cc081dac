/*
 * Defers ApiService.startCashOut with the stored phone and listener. The tests show it posting the
 * phone and wallet balances.
 */
package com.zenrovik.coupon;

public final class SendPhoneCodeTask implements Runnable {
    public final String phone;
    public final ApiResponseListener listener;

    public SendPhoneCodeTask(String phone, ApiResponseListener listener) {
        this.phone = phone;
        this.listener = listener;
    }

    @Override
    public void run() {
        ApiService.startCashOut(phone, listener);
    }
}
