/*
 * Carries one API result to an ApiResponseListener as a Runnable. ApiService builds it on a worker
 * thread, and WudiCoupon.postToMain hands it to a Handler that calls the listener on that
 * handler's looper.
 */
package com.zenrovik.coupon;

public final class ApiResponseRunnable implements Runnable {
    public final ApiResponseListener listener;
    public final boolean success;
    public final String data;
    public final String code;

    public ApiResponseRunnable(final ApiResponseListener listener,
                               final boolean success,
                               final String data,
                               final String code) {
        this.listener = listener;
        this.success = success;
        this.data = data;
        this.code = code;
    }

    @Override
    public void run() {
        // With a null listener the run is a no-op, so callers may pass no listener.
        if (listener != null) {
            listener.onApiResponse(success, data, code);
        }
    }
}
