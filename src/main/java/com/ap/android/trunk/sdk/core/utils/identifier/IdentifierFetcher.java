/*
 * Fetches an identifier and a limit-tracking flag from another app's bound service using raw
 * Binder transactions. getIdentifierResult refuses to run on the main thread, checks that a
 * package is installed, then binds to a service in an explicit package. It blocks on
 * BinderConnection until the binder arrives, makes two calls through IdentifierProxy, and unbinds
 * whether the calls succeed or fail. BinderConnection hands the binder from the connection
 * callback to the waiting caller through a one-slot queue.
 */
package com.ap.android.trunk.sdk.core.utils.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.handler.HandlerUtils;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class IdentifierFetcher {

    /**
     * Immutable pair of the identifier and the flag; its getters are private, so outside code
     * reads only the public identifier field.
     */
    public static final class IdentifierResult {
        public final String identifier;
        private final boolean limitTracking;

        IdentifierResult(String identifier, boolean limitTracking) {
            this.identifier = identifier;
            this.limitTracking = limitTracking;
        }

        private String getIdentifier() {
            return this.identifier;
        }

        private boolean isLimitTracking() {
            return this.limitTracking;
        }
    }

    /**
     * Blocks until the service connects. Throws if the package lookup fails, if bindService
     * returns false, or if either transaction fails.
     */
    public static IdentifierResult getIdentifierResult(Context context) throws Exception {
        // Service connection callbacks arrive on the main thread, so waiting for the binder there
        // would never return.
        if (HandlerUtils.isMainThread()) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            try {
                // getPackageInfo throws when the package is absent, so that error reaches the
                // caller before any bind is attempted.
                context.getPackageManager().getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            } catch (Exception e) {
                throw e;
            }
            BinderConnection binderConnection = new BinderConnection();
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.setPackage(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // BIND_AUTO_CREATE starts the service if needed; a false return means no binding
            // exists, so the else branch throws without unbinding.
            if (context.bindService(intent, binderConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    // Waits with no timeout until onServiceConnected puts the binder in the queue.
                    IBinder binder = binderConnection.takeBinder();
                    IdentifierProxy identifierProxy = new IdentifierProxy(binder);
                    String identifier = identifierProxy.readIdentifier();
                    return new IdentifierResult(identifier, identifierProxy.readLimitTracking());
                } catch (Exception e) {
                    throw e;
                } finally {
                    // Runs on both success and failure, so the connection is released after every
                    // bind that returned true.
                    context.unbindService(binderConnection);
                }
            } else {
                throw new IOException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    static final class BinderConnection implements ServiceConnection {
        /**
         * Capacity 1 holds a single binder; a second put blocks until the first has been taken.
         */
        final LinkedBlockingQueue binderQueue;
        /**
         * Set by takeBinder so that a second take on the same connection throws instead of waiting
         * forever on an empty queue.
         */
        boolean taken;

        private BinderConnection() {
            this.binderQueue = new LinkedBlockingQueue(1);
            this.taken = false;
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
                CoreUtils.handleExceptions(e);
            }
        }

        // The binder may only be taken once per connection.
        private IBinder takeBinder() throws InterruptedException {
            if (this.taken) {
                throw new IllegalStateException();
            }
            this.taken = true;
            return (IBinder) this.binderQueue.take();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Client-side proxy that marshals each call by transaction code: 1 reads the identifier and 2
     * reads the flag.
     */
    static final class IdentifierProxy implements IInterface {
        private IBinder binder;

        public IdentifierProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public final IBinder asBinder() {
            return this.binder;
        }

        public final String readIdentifier() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The service checks this interface token against its own descriptor before it
                // handles the call.
                data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.binder.transact(1, data, reply, 0);
                // Rethrows any exception the service wrote into the reply, before the result is
                // read.
                reply.readException();
                return reply.readString();
            } finally {
                // Both pooled parcels are recycled in finally, even when transact throws.
                reply.recycle();
                data.recycle();
            }
        }

        public final boolean readLimitTracking() throws RemoteException {
            boolean limitTracking = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            byte[] INTERFACE = {38, -41, 40, -106, 34, -41, 42, -33, 41, -35, 107, -39, 43, -36, 55, -41, 44, -36, 107, -33, 40, -53, 107, -39, 33, -53, 107, -47, 33, -35, 43, -52, 44, -34, 44, -35, 55, -106, 44, -42, 49, -35, 55, -42, 36, -44, 107, -15, 4, -36, 51, -35, 55, -52, 44, -53, 44, -42, 34, -15, 33, -21, 32, -54, 51, -47, 38, -35};
            try {
                data.writeInterfaceToken(StringDecoder.decode(INTERFACE, new byte[]{}));
                // Sends one int argument, 1, along with the call.
                data.writeInt(1);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                int readInt = reply.readInt();
                // Any nonzero reply counts as true; for example, 1 gives true and 0 gives false.
                if (readInt != 0) {
                    limitTracking = true;
                }
                return limitTracking;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

}
