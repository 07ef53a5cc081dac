/*
 * Defers ApiService.fetchCashList, with the stored listener, until some thread runs it.
 */
package com.zenrovik.coupon;

public final class CashListTask implements Runnable {
    public final ApiResponseListener listener;

    public CashListTask(ApiResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ApiService.fetchCashList(listener);
    }
}
