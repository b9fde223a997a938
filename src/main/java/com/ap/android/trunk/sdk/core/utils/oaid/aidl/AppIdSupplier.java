/*
 * Defines a Binder interface for fetching identifier strings from a service in another process,
 * plus the two classes that carry it across the process boundary. The caller wraps an IBinder with
 * AppIdSupplierStub.asInterface and gets either the local object itself or an AppIdSupplierProxy.
 * Each proxy call packs its arguments into a Parcel and sends them with a transaction code; on the
 * service side, AppIdSupplierStub.onTransact unpacks them, runs the concrete method and writes the
 * result back. When the remote side does not handle a code, the proxy hands the call to a
 * process-wide default implementation, if one was registered. AppIdSupplierDefault answers every
 * call with null.
 */
package com.ap.android.trunk.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppIdSupplier extends IInterface {
    String getAlternateIdentifier(String str) throws RemoteException;

    String getIdentifier() throws RemoteException;

    String getIdentifierFor(String str) throws RemoteException;

    /**
     * Service-side base class: a concrete subclass supplies the three getters, and this class
     * turns incoming transactions into calls on them.
     */
    abstract class AppIdSupplierStub extends Binder implements AppIdSupplier {
        /**
         * These codes must be the same numbers the proxy sends and the remote service expects;
         * renumbering one side alone makes calls land on the wrong method or go unhandled.
         */
        static final int TRANSACTION_getAlternateIdentifier = 3;
        static final int TRANSACTION_getIdentifier = 1;
        static final int TRANSACTION_getIdentifierFor = 2;
        /**
         * The token each request must carry; enforceInterface throws SecurityException when the
         * incoming token differs.
         */
        private static final String DESCRIPTOR = com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{});

        public AppIdSupplierStub() {
            // Registers this object under a descriptor so that queryLocalInterface can later find
            // it for in-process callers.
            attachInterface(this, com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
        }

        public static AppIdSupplier asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A match exists only when the binder is a local stub attached under the same
            // descriptor; calls then go straight to the object with no Parcel copying.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof AppIdSupplier)) ? new AppIdSupplierProxy(binder) : (AppIdSupplier) localInterface;
        }

        /**
         * Fills the shared fallback once: a second call throws IllegalStateException, and null is
         * refused with false.
         */
        private static boolean setDefaultImpl(AppIdSupplier appIdSupplier) {
            if (AppIdSupplierProxy.sDefaultImpl != null) {
                throw new IllegalStateException(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            } else if (appIdSupplier == null) {
                return false;
            } else {
                AppIdSupplierProxy.sDefaultImpl = appIdSupplier;
                return true;
            }
        }

        public static AppIdSupplier getDefaultImpl() {
            return AppIdSupplierProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Both sides must write and read fields in the same order: interface token, then
            // arguments in declaration order, then an exception header, then the result.
            String descriptor = DESCRIPTOR;
            if (code == TRANSACTION_getIdentifier) {
                data.enforceInterface(descriptor);
                String identifier = getIdentifier();
                // The zero exception header goes before the result because the proxy calls
                // readException before readString.
                reply.writeNoException();
                reply.writeString(identifier);
                return true;
            } else if (code == TRANSACTION_getIdentifierFor) {
                data.enforceInterface(descriptor);
                String identifierFor = getIdentifierFor(data.readString());
                reply.writeNoException();
                reply.writeString(identifierFor);
                return true;
            } else if (code == TRANSACTION_getAlternateIdentifier) {
                data.enforceInterface(descriptor);
                String alternateIdentifier = getAlternateIdentifier(data.readString());
                reply.writeNoException();
                reply.writeString(alternateIdentifier);
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                // Unknown codes go to Binder, which returns false for them; a false result makes
                // the caller's transact return false, which triggers the proxy's fallback.
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION: answer with the interface descriptor
                reply.writeString(descriptor);
                return true;
            }
        }

        /**
         * Client-side wrapper around a binder that lives in another process.
         */
        static final class AppIdSupplierProxy implements AppIdSupplier {
            /**
             * Static and shared by every proxy of this interface; it is read only when the remote
             * side does not handle a code.
             */
            public static AppIdSupplier sDefaultImpl;
            private final IBinder mRemote;

            AppIdSupplierProxy(IBinder remote) {
                this.mRemote = remote;
            }

            private static String getInterfaceDescriptor() {
                return com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{});
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final String getIdentifier() throws RemoteException {
                // Pooled parcels: both must go back to the pool in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                    // fall back to the default implementation when the remote call is not handled
                    if (this.mRemote.transact(TRANSACTION_getIdentifier, data, reply, 0) || AppIdSupplierStub.getDefaultImpl() == null) {
                        // Rethrows an exception the service wrote into the reply, for example a
                        // SecurityException from a token mismatch; otherwise it consumes the zero
                        // header so readString lands on the result.
                        reply.readException();
                        return reply.readString();
                    }
                    return AppIdSupplierStub.getDefaultImpl().getIdentifier();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getIdentifierFor(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                    // Written after the token because onTransact reads the token first and the
                    // argument second.
                    data.writeString(str);
                    if (this.mRemote.transact(TRANSACTION_getIdentifierFor, data, reply, 0) || AppIdSupplierStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return AppIdSupplierStub.getDefaultImpl().getIdentifierFor(str);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getAlternateIdentifier(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                    data.writeString(str);
                    if (this.mRemote.transact(TRANSACTION_getAlternateIdentifier, data, reply, 0) || AppIdSupplierStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return AppIdSupplierStub.getDefaultImpl().getAlternateIdentifier(str);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Placeholder implementation that holds no binder and answers null to every query; callers
     * must handle null results.
     */
    final class AppIdSupplierDefault implements AppIdSupplier {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final String getAlternateIdentifier(String str) throws RemoteException {
            return null;
        }

        @Override
        public final String getIdentifier() throws RemoteException {
            return null;
        }

        @Override
        public final String getIdentifierFor(String str) throws RemoteException {
            return null;
        }
    }
}
