package com.zenrovik.coupon;

/**
 * The game's side of the SDK: balances, the orders to carry out, and the SDK's events.
 */
public interface SdkHandler {
    void onInitialized(boolean isSuccess);

    String getBalance(String currencyType);

    boolean handlerPay(String transId, String currencyType, double amount);

    boolean handlerReturn(String transId, String currencyType, double amount);

    default void onCloseSDK(boolean isSuccess) {
        SdkHandlerDefaults.$default$onCloseSDK(this, isSuccess);
    }

    void onEvent(String msg);
}
