package com.zenrovik.coupon;

/**
 * Default onCloseSDK behaviour: ignores the paid flag and does nothing.
 */
public final class SdkHandlerDefaults {
    @SuppressWarnings("EmptyMethod")
    public static void $default$onCloseSDK(SdkHandler $this, final boolean paid) {
    }
}
