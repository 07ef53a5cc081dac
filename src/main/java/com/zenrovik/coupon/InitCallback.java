/*
 * Delivers the init result to the SdkHandler held by an InitRunnable when run. It does nothing if
 * that handler is null.
 */
package com.zenrovik.coupon;

public final class InitCallback implements Runnable {
    public final InitRunnable initRunnable;
    public final boolean success;

    public InitCallback(InitRunnable initRunnable, boolean success) {
        this.initRunnable = initRunnable;
        this.success = success;
    }

    @Override
    public void run() {
        if (initRunnable.handler != null) {
            initRunnable.handler.onInitialized(success);
        }
    }
}
