/*
 * The single callback through which SDK API calls report their outcome.
 */
package com.zenrovik.coupon;

/**
 * Result of an SDK API call, delivered on the callback looper.
 */
public interface ApiResponseListener {
    void onApiResponse(boolean success, String data, String code);
}
