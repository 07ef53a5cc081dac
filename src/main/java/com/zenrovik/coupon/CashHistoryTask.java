/*
 * Defers ApiService.fetchCashHistory until the runnable is run, passing the listener given at
 * construction.
 */
package com.zenrovik.coupon;

public final class CashHistoryTask implements Runnable {
    public final ApiResponseListener listener;

    public CashHistoryTask(ApiResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ApiService.fetchCashHistory(listener);
    }
}
