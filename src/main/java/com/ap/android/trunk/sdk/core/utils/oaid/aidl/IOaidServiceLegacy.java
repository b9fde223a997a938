/*
 * Declares a second Binder IPC contract with the same structure as IOaidService: Stub.asInterface
 * returns either a same-process object or a Proxy2, proxy methods parcel a token and any arguments
 * under fixed codes, and Stub.onTransact unpacks them. The codes and signatures differ from
 * IOaidService. Here isLimited is 1, getOaid 2, getUdid 3, getAaid 4 and getSignature 5, and
 * getUdid and getAaid take no argument. A binder must therefore be wrapped with the interface
 * whose codes its service uses, because the same code number means a different call in each
 * contract.
 */
package com.ap.android.trunk.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOaidServiceLegacy extends IInterface {
  boolean isLimited() throws RemoteException;

  String getOaid(String str) throws RemoteException;

  String getUdid() throws RemoteException;

  String getAaid() throws RemoteException;

  String getSignature(String str) throws RemoteException;

  /**
   * Serving-side base class: a subclass supplies the five methods, and this class handles the
   * Parcel traffic for them.
   */
  public static abstract class Stub extends Binder implements IOaidServiceLegacy {
    /**
     * Token written by callers and checked by enforceInterface; a mismatch makes enforceInterface
     * throw SecurityException.
     */
    private static final String
        DESCRIPTOR =
        com.ap.android.trunk.sdk.StringDecoder.decode(new byte[] {},
            new byte[] {});
    /**
     * Codes 1 to 5 are the wire contract that the proxy methods below send.
     */
    static final int TRANSACTION_isLimited = 1;
    static final int TRANSACTION_getOaid = 2;
    static final int TRANSACTION_getUdid = 3;
    static final int TRANSACTION_getAaid = 4;
    static final int TRANSACTION_getSignature = 5;

    public Stub() {
      // Registering this object under the descriptor is what lets asInterface hand back the object
      // itself to same-process callers.
      attachInterface(this, com.ap.android.trunk.sdk.StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    /**
     * A null binder gives null. When queryLocalInterface finds nothing, or finds an object of
     * another interface type, a fresh Proxy2 wraps the binder.
     */
    public static IOaidServiceLegacy asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      return (queryLocalInterface == null || !(queryLocalInterface instanceof IOaidServiceLegacy)) ? new Proxy2(
          iBinder) : (IOaidServiceLegacy) queryLocalInterface;
    }

    /**
     * The first non-null argument is stored and gives true, and a null argument gives false
     * without storing. Once a value is set, every further call throws IllegalStateException.
     */
    private static boolean setDefaultImpl(IOaidServiceLegacy iOaidServiceLegacy) {
      if (Proxy2.sDefaultImpl == null) {
        if (iOaidServiceLegacy == null) {
          return false;
        }
        Proxy2.sDefaultImpl = iOaidServiceLegacy;
        return true;
      }
      throw new IllegalStateException(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    public static IOaidServiceLegacy getDefaultImpl() {
      return Proxy2.sDefaultImpl;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
      String str = DESCRIPTOR;
      if (i != 1) {
        if (i != 2) {
          if (i != 3) {
            if (i != 4) {
              if (i != 5) {
                // 1598968902 is IBinder.INTERFACE_TRANSACTION
                if (i != 1598968902) {
                  return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(str);
                return true;
              }
              parcel.enforceInterface(str);
              String signature = getSignature(parcel.readString());
              parcel2.writeNoException();
              parcel2.writeString(signature);
              return true;
            }
            parcel.enforceInterface(str);
            String aaid = getAaid();
            parcel2.writeNoException();
            parcel2.writeString(aaid);
            return true;
          }
          parcel.enforceInterface(str);
          String udid = getUdid();
          parcel2.writeNoException();
          parcel2.writeString(udid);
          return true;
        }
        parcel.enforceInterface(str);
        String oaid = getOaid(parcel.readString());
        parcel2.writeNoException();
        parcel2.writeString(oaid);
        return true;
      }
      parcel.enforceInterface(str);
      boolean isLimited = isLimited();
      parcel2.writeNoException();
      // The boolean is sent as 1 or 0, and the proxy treats nonzero as true.
      parcel2.writeInt(isLimited ? 1 : 0);
      return true;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    /**
     * Client-side implementation that turns each call into one blocking transact on the remote
     * binder.
     */
    static final class Proxy2 implements IOaidServiceLegacy {
      /**
       * One static slot is shared by all instances, filled only through Stub.setDefaultImpl.
       */
      public static IOaidServiceLegacy sDefaultImpl;
      private final IBinder mRemote;

      Proxy2(IBinder iBinder) {
        this.mRemote = iBinder;
      }

      @Override
      public final IBinder asBinder() {
        return this.mRemote;
      }

      private static String getInterfaceDescriptor() {
        return com.ap.android.trunk.sdk.StringDecoder.decode(new byte[] {}, new byte[] {});
      }

      @Override
      public final boolean isLimited() throws RemoteException {
        byte[] bArr = new byte[] {
            -127, -115, -113, -52, -125, -116, -122, -112, -115, -117, -122, -52, -127, -112, -121, -125, -106, -115, -112, -52, -85, -122, -111, -79, -105, -110, -110, -114, -117, -121, -112
        };
        byte[] bArr2 = new byte[] {};
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decode(bArr, bArr2));
          if (!this.mRemote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
            return Stub.getDefaultImpl().isLimited();
          }
          obtain2.readException();
          return obtain2.readInt() != 0;
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public final String getOaid(String str) throws RemoteException {
        byte[] bArr = new byte[] {};
        byte[] bArr2 = new byte[] {};
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decode(bArr, bArr2));
          obtain.writeString(str);
          if (!this.mRemote.transact(2, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
            return Stub.getDefaultImpl().getOaid(str);
          }
          obtain2.readException();
          return obtain2.readString();
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public final String getUdid() throws RemoteException {
        byte[] bArr = new byte[] {};
        byte[] bArr2 = new byte[] {};
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decode(bArr, bArr2));
          if (!this.mRemote.transact(3, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
            return Stub.getDefaultImpl().getUdid();
          }
          obtain2.readException();
          return obtain2.readString();
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public final String getAaid() throws RemoteException {
        byte[] bArr = new byte[] {};
        byte[] bArr2 = new byte[] {};
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decode(bArr, bArr2));
          if (!this.mRemote.transact(4, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
            return Stub.getDefaultImpl().getAaid();
          }
          obtain2.readException();
          return obtain2.readString();
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public final String getSignature(String str) throws RemoteException {
        byte[] bArr = new byte[] {};
        byte[] bArr2 = new byte[] {};
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decode(bArr, bArr2));
          obtain.writeString(str);
          if (!this.mRemote.transact(5, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
            return Stub.getDefaultImpl().getSignature(str);
          }
          obtain2.readException();
          return obtain2.readString();
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }
    }
  }

  // No-op implementation returning empty results.
  final class Default implements IOaidServiceLegacy {
    @Override
    public final String getOaid(String str) throws RemoteException {
      return null;
    }

    @Override
    public final boolean isLimited() throws RemoteException {
      return false;
    }

    @Override
    public final IBinder asBinder() {
      return null;
    }

    @Override
    public final String getUdid() throws RemoteException {
      return null;
    }

    @Override
    public final String getSignature(String str) throws RemoteException {
      return null;
    }

    @Override
    public final String getAaid() throws RemoteException {
      return null;
    }
  }
}
