/*
 * Describes a source for an advertising id and its limit-tracking flag. Holder keeps one instance
 * built from WudiCoupon.context, so fetch needs that context set first.
 */
package com.zenrovik.coupon;

public interface AdvertisingId {
    String getAdvertisingId();

    boolean isLimitAdTrackingEnabled();

    /**
     * Keeps the id fetched at init for signing requests.
     */
    final class Holder {
        /**
         * Volatile so that a fetch on one thread is seen by getId on another. It stays null until
         * fetch runs.
         */
        private static volatile AdvertisingId advertisingId;

        public static void fetch() {
            advertisingId = new GoogleAdvertisingId(WudiCoupon.context);
        }

        /**
         * Returns "" before fetch, so signing never adds a null.
         */
        public static String getId() {
            AdvertisingId id = advertisingId;
            return id == null || id.getAdvertisingId() == null ? "" : id.getAdvertisingId();
        }
    }
}
