/*
 * Defines a one-method Binder interface that passes three strings to a service in another process
 * and gets one string back. On the client side, IdCertProviderProxy writes the interface token and
 * the three arguments into a Parcel and sends transaction 1; on the service side,
 * IdCertProviderStub.onTransact reads them back in the same order, calls the subclass's getCertId
 * and writes the result. If the remote side does not handle the code, the proxy passes the call to
 * a shared default implementation when one is set. IdCertProviderDefault always returns null.
 */
package com.ap.android.trunk.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdCertProvider extends IInterface {
    String getCertId(String first, String second, String third) throws RemoteException;

    /**
     * Service-side base class; a subclass implements getCertId and this class handles the Parcel
     * layer.
     */
    abstract class IdCertProviderStub extends Binder implements IdCertProvider {
        /**
         * Must equal the code the proxy sends; the service and the client have to agree on it.
         */
        static final int TRANSACTION_getCertId = 1;
        private static final String DESCRIPTOR = com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{});

        public IdCertProviderStub() {
            attachInterface(this, com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
        }

        private static IdCertProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A local stub attached under the same descriptor is returned directly; any other
            // binder gets wrapped in a proxy that goes through transact.
            return (localInterface == null || !(localInterface instanceof IdCertProvider)) ? new IdCertProviderProxy(binder) : (IdCertProvider) localInterface;
        }

        /**
         * Unlike the other interfaces here, a second registration is refused with false rather
         * than an exception, so the first default stays in place.
         */
        private static boolean setDefaultImpl(IdCertProvider idCertProvider) {
            if (IdCertProviderProxy.sDefaultImpl != null || idCertProvider == null) {
                return false;
            }
            IdCertProviderProxy.sDefaultImpl = idCertProvider;
            return true;
        }

        public static IdCertProvider getDefaultImpl() {
            return IdCertProviderProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code == TRANSACTION_getCertId) {
                data.enforceInterface(descriptor);
                // Java evaluates arguments left to right, so the three readString calls take the
                // strings in the order first, second, third, matching the proxy's writes.
                String certId = getCertId(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeString(certId);
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                // Binder returns false for codes it does not know, and that false is what sends
                // the proxy to its default implementation.
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION: answer with the interface descriptor
                reply.writeString(descriptor);
                return true;
            }
        }

        static final class IdCertProviderProxy implements IdCertProvider {
            /**
             * Shared by every proxy of this interface; null means there is no fallback.
             */
            public static IdCertProvider sDefaultImpl;
            private final IBinder mRemote;

            IdCertProviderProxy(IBinder remote) {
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
            public final String getCertId(String first, String second, String third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the descriptor the stub enforces, or the service side
                    // throws SecurityException.
                    data.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    // fall back to the default implementation when the remote call is not handled
                    if (this.mRemote.transact(TRANSACTION_getCertId, data, reply, 0) || IdCertProviderStub.getDefaultImpl() == null) {
                        // Rethrows any exception the service recorded; otherwise it moves past the
                        // header to the result string.
                        reply.readException();
                        return reply.readString();
                    }
                    return IdCertProviderStub.getDefaultImpl().getCertId(first, second, third);
                } finally {
                    // Recycling happens on every path, including exceptions, so neither parcel
                    // leaks from the pool.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation with no binder behind it; getCertId returns null whatever the
     * arguments.
     */
    final class IdCertProviderDefault implements IdCertProvider {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final String getCertId(String first, String second, String third) throws RemoteException {
            return null;
        }
    }
}
