/*
 * Captures a cash-out commit's phone, address, code and good id, and forwards them unchanged with
 * the listener to ApiService.commitCash when run. The request can therefore be queued and sent
 * later.
 */
package com.zenrovik.coupon;

public final class CashCommitTask implements Runnable {
    public final String phone;
    public final String address;
    public final String code;
    public final String goodId;
    public final ApiResponseListener listener;

    public CashCommitTask(String phone, String address, String code, String goodId,
                          ApiResponseListener listener) {
        this.phone = phone;
        this.address = address;
        this.code = code;
        this.goodId = goodId;
        this.listener = listener;
    }

    @Override
    public void run() {
        ApiService.commitCash(phone, address, code, goodId, listener);
    }
}
