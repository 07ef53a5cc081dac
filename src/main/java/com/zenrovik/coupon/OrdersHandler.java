/*
 * Walks an array of order objects and runs each pay or return through the game's SdkHandler on the
 * calling thread. It then reports the handler's boolean to the server as 1 or 0 on
 * ApiService.EXECUTOR. Handler calls therefore happen in array order, while the reports run
 * separately.
 */
package com.zenrovik.coupon;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands each order to the game's handler and reports its outcome to the server.
 */
public final class OrdersHandler {
    public static final String TAG = "OrdersHandler";

    public static void handleOrders(final JSONArray orders) {
        if (orders == null) {
            return;
        }
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            // Entries that are not JSON objects are skipped, as are orders whose trans_type is
            // neither pay nor return.
            if (order == null) {
                continue;
            }
            final String transId = order.optString("trans_id");
            final String type = order.optString("trans_type");
            final String currencyType = order.optString("currency_type");
            final String amount = order.optString("currency_amount");
            // The amount is read twice. The raw text goes back to the server unchanged, and the
            // double goes to the handler; it is 0 when missing or not numeric. For 10, these are
            // the text 10 and 10.0.
            final double value = order.optDouble("currency_amount", 0);
            ErrorLogger.logDebug(TAG, type + " order " + transId);
            if ("pay".equals(type)) {
                final int success = WudiCoupon.sdkHandler.handlerPay(transId, currencyType, value) ? 1 : 0;
                // The int and the ids are final locals so the lambda can capture them after the
                // handler has answered.
                ApiService.EXECUTOR.submit(() -> ApiService.pay(transId, success, amount));
            } else if ("return".equals(type)) {
                final int success = WudiCoupon.sdkHandler.handlerReturn(transId, currencyType, value) ? 1 : 0;
                ApiService.EXECUTOR.submit(() -> ApiService.returnOrder(transId, success, amount));
            }
        }
    }
}
