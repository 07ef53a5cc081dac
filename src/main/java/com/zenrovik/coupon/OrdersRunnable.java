/*
 * Wraps a JSONArray of orders so it can be posted to a Handler. When run, it passes the array
 * unchanged, possibly null, to OrdersHandler.handleOrders.
 */
package com.zenrovik.coupon;

import org.json.JSONArray;

public final class OrdersRunnable implements Runnable {

    public final JSONArray orders;

    public OrdersRunnable(final JSONArray orders) {
        this.orders = orders;
    }

    @Override
    public void run() {
        OrdersHandler.handleOrders(orders);
    }
}
