/*
 * Binds Google Play services' advertising-id service, waits up to ten seconds for its binder,
 * sends it one raw binder transaction and returns the string in the reply. It unbinds whether this
 * succeeds or throws. A missing service, a refused bind, a timeout or an exception from the
 * service all end in a throw. The connection callback arrives on the main thread, so calling getId
 * there would block that callback and wait out the full timeout.
 */
package com.zz.batmobi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' advertising-id service, bound directly.
 * getId blocks until the service answers, so it must not run on the main thread.
 */
public class AdvertisingIdHelper {
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final Context context;

    private AdvertisingIdHelper(Context context) {
        this.context = context;
    }

    public static AdvertisingIdHelper from(Context context) {
        // Keeps the application context, so a helper held during the blocking call does not pin an
        // activity.
        return new AdvertisingIdHelper(context.getApplicationContext());
    }

    public String getId() throws Exception {
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        // Checking that the service resolves gives a clear error when Play services is absent,
        // instead of a failed bind.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            throw new IllegalStateException("Google Play services' advertising id service is absent");
        }
        // The queue hands the binder from the callback's thread to the thread waiting below.
        final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Can't bind Google Play services' advertising id service");
        }
        try {
            // Null when no connection arrived within ten seconds.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("Google Play services' advertising id service did not answer");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token names the interface being called. Binder services built from AIDL
                // check it before they read the call.
                data.writeInterfaceToken(SERVICE_INTERFACE);
                binder.transact(1, data, reply, 0);
                // Rethrows an exception the service wrote into the reply, before the string is
                // read.
                reply.readException();
                return reply.readString();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
