/*
 * Callbacks the game implements. The booleans from handlerPay and handlerReturn reach the server
 * as 1 or 0, and the tests show getBalance's result used as each wallet's value in the wallets
 * JSON.
 */
package com.zenrovik.coupon;

/**
 * The game's side of the SDK: balances, the orders to carry out, and the SDK's events.
 */
public interface SdkHandler {
    void onInitialized(boolean isSuccess);

    String getBalance(String currencyType);

    boolean handlerPay(String transId, String currencyType, double amount);

    boolean handlerReturn(String transId, String currencyType, double amount);

    /**
     * Default onCloseSDK behaviour: ignores the paid flag and does nothing.
     */
    @SuppressWarnings("EmptyMethod")
    default void onCloseSDK(final boolean paid) {
    }

    void onEvent(String msg);
}
