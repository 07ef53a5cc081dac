/*
 * Gets the Google Play services advertising ID by binding to its advertising-ID service and
 * calling it over a hand-written Binder interface. If no ID comes back, it uses a stored ID or
 * generates a new one. All the work happens in the constructor. loadAdvertisingId binds, and
 * AdvertisingServiceConnection passes the IBinder from the service callback to the waiting caller
 * through a blocking queue. GoogleAdvertisingInfoBinder.asInterface wraps that binder in a proxy
 * that issues transaction 1 for the ID and transaction 2 for the limit-ad-tracking flag, and then
 * the connection is unbound. The getters return the two resulting fields unchanged.
 */
package com.zenrovik.coupon;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@TargetApi(value=9)
public class GoogleAdvertisingId implements AdvertisingId {
    public static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    public static final String TAG = "GoogleAdvertisingId";
    /**
     * This is non-empty once the constructor returns, because of the fallback at the end of
     * loadAdvertisingId.
     */
    public String advertisingId = null;
    /**
     * Stays false when binding fails or the service call throws.
     */
    public boolean limitAdTracking = false;

    public GoogleAdvertisingId(Context context) {
        this.loadAdvertisingId(context);
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return this.limitAdTracking;
    }

    @Override
    public String getAdvertisingId() {
        return this.advertisingId;
    }

    private void loadAdvertisingId(Context context) {
        boolean bound = false;
        AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        // setPackage limits the intent to the Play services package, so only that app's service
        // can answer the bind.
        intent.setPackage("com.google.android.gms");
        try {
            // The unbind in finally happens only when this returned true.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (bound) {
                // bindService returns before the connection is made, so getBinder waits until
                // onServiceConnected supplies the binder.
                GoogleAdvertisingInfo info = GoogleAdvertisingInfo.GoogleAdvertisingInfoBinder.asInterface(connection.getBinder());
                this.advertisingId = info.getId();
                // Transaction 2 sends true as its argument, and the returned flag is stored as it
                // comes back.
                this.limitAdTracking = info.checkLimitAdTracking(true);
            }
        } catch (Throwable e) {
            ErrorLogger.logException(e);
        } finally {
            if (bound) {
                context.unbindService(connection);
            }
        }
        ErrorLogger.logDebug(TAG, "google advertising id = " + this.advertisingId);
        // Fall back to a stored id, or generate and store a new one
        if (TextUtils.isEmpty(this.advertisingId)) {
            String id = DeviceId.getSavedId();
            if (!TextUtils.isEmpty(id)) {
                this.advertisingId = id;
            } else {
                // A generated ID is coupon_ followed by a random UUID, for example
                // coupon_1b4e28ba-2fa1-11d2-883f-0016d3cca427. It is saved under the
                // advertising_id key.
                this.advertisingId = "coupon_" + UUID.randomUUID().toString();
                DeviceId.putString("advertising_id", this.advertisingId);
            }
        } else {
            // A real ID from the service is also saved under advertising_id.
            DeviceId.putString("advertising_id", this.advertisingId);
        }
    }

    private class AdvertisingServiceConnection implements ServiceConnection {
        /**
         * Guards single use: a second getBinder call on the same connection throws
         * IllegalStateException.
         */
        public boolean binderTaken = false;
        /**
         * onServiceConnected puts the binder and getBinder takes it, blocking the loading thread
         * until it arrives. The queue is unbounded, so put does not wait.
         */
        public final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>();

        public AdvertisingServiceConnection() {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
                ErrorLogger.logException(e);
            }
        }

        /**
         * A disconnect is ignored, because the binder is used once and the connection is then
         * unbound.
         */
        public void onServiceDisconnected(ComponentName name) {
        }

        public IBinder getBinder() throws InterruptedException {
            if (this.binderTaken) {
                throw new IllegalStateException();
            }
            this.binderTaken = true;
            return this.binderQueue.take();
        }
    }

    private interface GoogleAdvertisingInfo extends IInterface {

        String getId() throws RemoteException;

        boolean checkLimitAdTracking(boolean limitAdTracking) throws RemoteException;

        abstract static class GoogleAdvertisingInfoBinder extends Binder implements GoogleAdvertisingInfo {
            /**
             * Returns the local object when the binder is in this process and implements the
             * interface. Otherwise it returns a proxy that sends each call through transact. A
             * null binder yields null.
             */
            public static GoogleAdvertisingInfo asInterface(IBinder obj) {
                if (obj == null) {
                    return null;
                }
                IInterface iin = obj.queryLocalInterface(SERVICE_DESCRIPTOR);
                if (iin instanceof GoogleAdvertisingInfo) {
                    return (GoogleAdvertisingInfo) iin;
                }
                return new AdvertisingInfoProxy(obj);
            }

            /**
             * This is the receiving side of the same protocol. Code 1 returns the ID string, and
             * code 2 reads an int flag and replies with 1 or 0. Other codes fall to Binder's
             * default handling. enforceInterface rejects a parcel whose token is not
             * SERVICE_DESCRIPTOR.
             */
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                switch (code) {
                    case 1: {
                        data.enforceInterface(SERVICE_DESCRIPTOR);
                        String _result = this.getId();
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case 2: {
                        data.enforceInterface(SERVICE_DESCRIPTOR);
                        boolean adTracking = 0 != data.readInt();
                        boolean _result = this.checkLimitAdTracking(adTracking);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                }
                return super.onTransact(code, data, reply, flags);
            }

            private static class AdvertisingInfoProxy implements GoogleAdvertisingInfo {
                public final IBinder binder;

                public AdvertisingInfoProxy(IBinder binder) {
                    this.binder = binder;
                }

                public IBinder asBinder() {
                    return this.binder;
                }

                public String getId() throws RemoteException {
                    // Both parcels come from the pool and are recycled in finally, even when
                    // transact throws or readException rethrows a remote error.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        // The interface token is written first, because onTransact checks it
                        // before reading anything else.
                        _data.writeInterfaceToken(SERVICE_DESCRIPTOR);
                        this.binder.transact(1, _data, _reply, 0);
                        _reply.readException();
                        return _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                }

                public boolean checkLimitAdTracking(boolean limitAdTracking) throws RemoteException {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(SERVICE_DESCRIPTOR);
                        _data.writeInt(limitAdTracking ? 1 : 0);
                        this.binder.transact(2, _data, _reply, 0);
                        _reply.readException();
                        // Any non-zero reply int counts as true.
                        return 0 != _reply.readInt();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                }
            }
        }
    }
}
