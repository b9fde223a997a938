/*
 * Defines a Binder interface for querying a service in another process about device identifiers:
 * whether they are supported, whether they are limited, three identifier strings, and a shutdown
 * request. IdSupplierStub.asInterface returns either the local object or an IdSupplierProxy. The
 * proxy writes an interface token into a Parcel and sends one of six transaction codes;
 * IdSupplierStub.onTransact checks the token, calls the subclass's method and writes back an
 * exception header followed by the result. Booleans travel as ints, and shutDown sends no result.
 * When the remote side does not handle a code, the proxy calls the shared default implementation
 * if one is registered. IdSupplierDefault answers false and null throughout.
 */
package com.ap.android.trunk.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdSupplier extends IInterface {
    String getAAID() throws RemoteException;

    String getOAID() throws RemoteException;

    String getVAID() throws RemoteException;

    boolean isLimited() throws RemoteException;

    boolean isSupported() throws RemoteException;

    void shutDown() throws RemoteException;

    /**
     * Service-side base class; a subclass provides the six operations and this class maps incoming
     * codes onto them.
     */
    abstract class IdSupplierStub extends Binder implements IdSupplier {
        /**
         * The six codes must be the same numbers on the proxy and the remote service; a mismatch
         * calls the wrong method, or none.
         */
        static final int TRANSACTION_getAAID = 5;
        static final int TRANSACTION_getOAID = 3;
        static final int TRANSACTION_getVAID = 4;
        static final int TRANSACTION_isLimited = 2;
        static final int TRANSACTION_isSupported = 1;
        static final int TRANSACTION_shutDown = 6;
        /**
         * Token checked by enforceInterface on each request; a request carrying a different token
         * throws SecurityException.
         */
        private static final String DESCRIPTOR = com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{});

        public IdSupplierStub() {
            attachInterface(this, com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
        }

        public static IdSupplier asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Binder returns an object only for an in-process stub registered under the same
            // descriptor; every other binder goes through a new proxy.
            return (localInterface == null || !(localInterface instanceof IdSupplier)) ? new IdSupplierProxy(binder) : (IdSupplier) localInterface;
        }

        /**
         * The default can be set only once: a second call throws IllegalStateException, and null
         * is refused with false.
         */
        private static boolean setDefaultImpl(IdSupplier idSupplier) {
            if (IdSupplierProxy.sDefaultImpl != null) {
                throw new IllegalStateException(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            } else if (idSupplier == null) {
                return false;
            } else {
                IdSupplierProxy.sDefaultImpl = idSupplier;
                return true;
            }
        }

        public static IdSupplier getDefaultImpl() {
            return IdSupplierProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION: answer with the interface descriptor
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_isSupported:
                    data.enforceInterface(descriptor);
                    boolean isSupported = isSupported();
                    reply.writeNoException();
                    // Parcel has no boolean field here, so true is sent as 1 and false as 0.
                    reply.writeInt(isSupported ? 1 : 0);
                    return true;
                case TRANSACTION_isLimited:
                    data.enforceInterface(descriptor);
                    boolean isLimited = isLimited();
                    reply.writeNoException();
                    reply.writeInt(isLimited ? 1 : 0);
                    return true;
                case TRANSACTION_getOAID:
                    data.enforceInterface(descriptor);
                    String oaid = getOAID();
                    reply.writeNoException();
                    reply.writeString(oaid);
                    return true;
                case TRANSACTION_getVAID:
                    data.enforceInterface(descriptor);
                    String vaid = getVAID();
                    reply.writeNoException();
                    reply.writeString(vaid);
                    return true;
                case TRANSACTION_getAAID:
                    data.enforceInterface(descriptor);
                    String aaid = getAAID();
                    reply.writeNoException();
                    reply.writeString(aaid);
                    return true;
                case TRANSACTION_shutDown:
                    data.enforceInterface(descriptor);
                    // Nothing follows the exception header, so the proxy reads only readException
                    // for this code.
                    shutDown();
                    reply.writeNoException();
                    return true;
                default:
                    // Binder returns false for unknown codes, and the proxy then falls back to its
                    // default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper that forwards each call to a binder in another process.
         */
        static final class IdSupplierProxy implements IdSupplier {
            /**
             * Static and shared by all proxies of this interface; it is used only for codes the
             * remote side does not handle.
             */
            public static IdSupplier sDefaultImpl;
            private final IBinder mRemote;

            IdSupplierProxy(IBinder remote) {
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
            public final boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Stays false unless the reply holds a nonzero int.
                boolean result = false;
                try {
                    // The interface token must match the descriptor the stub enforces, or the
                    // service throws SecurityException.
                    data.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{63, -55, 49, -120, 62, -45, 50, -120, 48, -49, 62, -120, 17, -43, 61, -17, 56, -17, 50, -46, 57, -44, 58, -57, 63, -61}, new byte[]{}));
                    // fall back to the default implementation when the remote call is not handled
                    if (this.mRemote.transact(TRANSACTION_isSupported, data, reply, 0) || IdSupplierStub.getDefaultImpl() == null) {
                        reply.readException();
                        // Any nonzero value counts as true: 1 gives true, 0 gives false, and a
                        // value such as 2 would also give true.
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    // Reached only when transact returned false and a default exists; the
                    // default's answer replaces the remote one.
                    return IdSupplierStub.getDefaultImpl().isSupported();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{29, 70, 19, 7, 28, 92, 16, 7, 18, 64, 28, 7, 51, 90, 31, 96, 26, 96, 16, 93, 27, 91, 24, 72, 29, 76}, new byte[]{}));
                    // Flags 0 make this a blocking two-way call, so the reply is complete when
                    // transact returns.
                    if (this.mRemote.transact(TRANSACTION_isLimited, data, reply, 0) || IdSupplierStub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return IdSupplierStub.getDefaultImpl().isLimited();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getOAID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                    if (this.mRemote.transact(TRANSACTION_getOAID, data, reply, 0) || IdSupplierStub.getDefaultImpl() == null) {
                        // Rethrows an exception the service recorded; otherwise it moves past the
                        // header to the identifier string.
                        reply.readException();
                        return reply.readString();
                    }
                    return IdSupplierStub.getDefaultImpl().getOAID();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getVAID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                    if (this.mRemote.transact(TRANSACTION_getVAID, data, reply, 0) || IdSupplierStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return IdSupplierStub.getDefaultImpl().getVAID();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getAAID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                    // Same layout as the other string getters: a token only, with the string
                    // result after the exception header.
                    if (this.mRemote.transact(TRANSACTION_getAAID, data, reply, 0) || IdSupplierStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return IdSupplierStub.getDefaultImpl().getAAID();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void shutDown() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                    // A handled shutdown returns no value, but readException still surfaces an
                    // exception thrown on the service side.
                    if (this.mRemote.transact(TRANSACTION_shutDown, data, reply, 0) || IdSupplierStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        // Unhandled on the remote side, so the request goes to the registered
                        // default instead.
                        IdSupplierStub.getDefaultImpl().shutDown();
                    }
                } finally {
                    // Runs on every path, returning both parcels to the pool even when the call
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Fallback with no binder behind it: both checks return false, all three identifiers are null,
     * and shutDown does nothing.
     */
    final class IdSupplierDefault implements IdSupplier {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final String getAAID() throws RemoteException {
            return null;
        }

        @Override
        public final String getOAID() throws RemoteException {
            return null;
        }

        @Override
        public final String getVAID() throws RemoteException {
            return null;
        }

        @Override
        public final boolean isLimited() throws RemoteException {
            return false;
        }

        @Override
        public final boolean isSupported() throws RemoteException {
            return false;
        }

        @Override
        public final void shutDown() throws RemoteException {
        }
    }
}
