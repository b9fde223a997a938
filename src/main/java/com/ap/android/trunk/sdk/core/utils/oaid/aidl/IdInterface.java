/*
 * Defines a five-call binder contract for a device identifier service: one support query and four
 * identifier strings. Stub is the service-side base; it decodes incoming transactions by code and
 * dispatches them to the abstract methods. Proxy2 is the client side; it packs each call into a
 * Parcel, sends it over an IBinder and unpacks the reply. Both sides must agree on the descriptor
 * and the transaction codes, because the service rejects calls whose interface token differs. A
 * static fallback implementation, held in Proxy2, answers calls whose transact reports failure,
 * and Default supplies a no-op instance.
 */
package com.ap.android.trunk.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ap.android.trunk.sdk.StringDecoder;

/**
 * Binder interface of a device identifier service.
 */
public interface IdInterface extends IInterface {
    /**
     * Through a proxy, each of these calls crosses a process boundary and may throw
     * RemoteException; the string getters may return null.
     */
    boolean isSupported() throws RemoteException;

    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    String getAaid() throws RemoteException;

    String getUdid() throws RemoteException;

    /**
     * Service side: an implementation extends this class, and Binder routes incoming calls to
     * onTransact.
     */
    abstract class Stub extends Binder implements IdInterface {
        /**
         * Descriptor used to find a same-process object and to check the token of every incoming
         * call.
         */
        private static final String DESCRIPTOR = StringDecoder.decode(new byte[]{}, new byte[]{});
        /**
         * Codes start at 1, Binder's first call code, and both sides must use the same numbering;
         * renumbering one side misroutes every call it maps.
         */
        static final int TRANSACTION_isSupported = 1;
        static final int TRANSACTION_getOaid = 2;
        static final int TRANSACTION_getVaid = 3;
        static final int TRANSACTION_getAaid = 4;
        static final int TRANSACTION_getUdid = 5;

        /**
         * Registers this object under a descriptor so that queryLocalInterface in the same process
         * returns it directly; the string must equal DESCRIPTOR for asInterface to find it.
         */
        public Stub() {
            this.attachInterface(this, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        /**
         * A null binder gives null. A binder in this process that implements the interface is
         * returned as is, with no marshalling. Anything else is wrapped in a Proxy2 that goes
         * through transact.
         */
        public static IdInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IdInterface ? (IdInterface) iin : new Proxy2(obj);
            }
        }

        /**
         * Sets the process-wide fallback once. A call made when one is already set throws, and a
         * null argument is ignored and returns false.
         */
        private static boolean setDefaultImpl(IdInterface impl) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IdInterface getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * INTERFACE_TRANSACTION answers with the descriptor and skips the token check. Every other
         * known code first runs enforceInterface, which throws if the caller's token differs. It
         * then calls the method and writes the no-exception header before the result, so the
         * proxy's readException passes. Unknown codes go to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_isSupported:
                    data.enforceInterface(descriptor);
                    boolean _result = this.isSupported();
                    reply.writeNoException();
                    // Booleans travel as ints: 1 for true and 0 for false; the proxy reads any
                    // non-zero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_getOaid:
                    data.enforceInterface(descriptor);
                    String _result2 = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                case TRANSACTION_getVaid:
                    data.enforceInterface(descriptor);
                    String _result3 = this.getVaid();
                    reply.writeNoException();
                    reply.writeString(_result3);
                    return true;
                case TRANSACTION_getAaid:
                    data.enforceInterface(descriptor);
                    String _result4 = this.getAaid();
                    reply.writeNoException();
                    reply.writeString(_result4);
                    return true;
                case TRANSACTION_getUdid:
                    data.enforceInterface(descriptor);
                    String _result5 = this.getUdid();
                    reply.writeNoException();
                    reply.writeString(_result5);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The stub is its own binder, which is the object a service hands out.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side proxy around a remote binder. Each method writes the token, then transacts
         * with flags 0, so the call blocks until the reply arrives. Both parcels are recycled in
         * finally, including on the fallback's early return.
         */
        static final class Proxy2 implements IdInterface {
            private final IBinder remote;
            /**
             * Static and shared by every proxy; consulted only when transact returns false.
             */
            public static IdInterface sDefaultImpl;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            /**
             * Supplies a descriptor string; the token written by each call below must equal the
             * service's DESCRIPTOR.
             */
            private static String getInterfaceDescriptor() {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public final boolean isSupported() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    // The token must equal the service's descriptor, or the service's
                    // enforceInterface check fails the call.
                    _data.writeInterfaceToken(StringDecoder.decode(new byte[]{75, 104, 69, 41, 73, 116, 93, 116, 6, 106, 91, 102, 6, 84, 93, 119, 88, 107, 77, 106, 77, 105, 92, 102, 90, 126, 108, 78, 108, 41, 97, 67, 65, 99, 105, 110, 76, 107, 97, 105, 92, 98, 90, 97, 73, 100, 77}, new byte[]{}));
                    boolean _status = this.remote.transact(TRANSACTION_isSupported, _data, _reply, 0);
                    // A false result from transact means the remote side did not handle the code;
                    // the fallback then answers instead of reading an empty reply.
                    if (!_status && IdInterface.Stub.getDefaultImpl() != null) {
                        return IdInterface.Stub.getDefaultImpl().isSupported();
                    }
                    // Rethrows any exception the service wrote in place of the no-exception
                    // header; this must come before reading the result, because the header
                    // precedes it in the reply.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String getOaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Stays null if the reply carries a null string.
                String _result = null;
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Code 2 must map to getOaid in onTransact; a mismatch would silently return a
                    // different identifier.
                    boolean _status = this.remote.transact(TRANSACTION_getOaid, _data, _reply, 0);
                    if (!_status && IdInterface.Stub.getDefaultImpl() != null) {
                        return IdInterface.Stub.getDefaultImpl().getOaid();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String getVaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Same sequence as getOaid with code 3, including the fallback when transact
                    // fails.
                    boolean _status = this.remote.transact(TRANSACTION_getVaid, _data, _reply, 0);
                    if (!_status && IdInterface.Stub.getDefaultImpl() != null) {
                        return IdInterface.Stub.getDefaultImpl().getVaid();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String getAaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Same sequence with code 4, which onTransact routes to getAaid.
                    boolean _status = this.remote.transact(TRANSACTION_getAaid, _data, _reply, 0);
                    if (!_status && IdInterface.Stub.getDefaultImpl() != null) {
                        return IdInterface.Stub.getDefaultImpl().getAaid();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final String getUdid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Same sequence with code 5, which onTransact routes to getUdid.
                    boolean _status = this.remote.transact(TRANSACTION_getUdid, _data, _reply, 0);
                    if (!_status && IdInterface.Stub.getDefaultImpl() != null) {
                        return IdInterface.Stub.getDefaultImpl().getUdid();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    // No-op implementation that reports no support and no identifiers.
    final class Default implements IdInterface {
        @Override
        public final boolean isSupported() throws RemoteException {
            // Always false, and every getter below returns null, so this instance provides no
            // identifiers.
            return false;
        }

        /**
         * Not backed by any binder, so this instance cannot be sent across processes and works
         * only as a local object.
         */
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final String getOaid() throws RemoteException {
            return null;
        }

        @Override
        public final String getVaid() throws RemoteException {
            return null;
        }

        @Override
        public final String getAaid() throws RemoteException {
            return null;
        }

        @Override
        public final String getUdid() throws RemoteException {
            return null;
        }
    }
}
