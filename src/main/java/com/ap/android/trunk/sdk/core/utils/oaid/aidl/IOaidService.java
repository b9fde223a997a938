/*
 * Defines a Binder IPC contract for a service that returns several identifier strings and a
 * "limited" flag, in the usual AIDL shape. A caller turns an IBinder into an IOaidService with
 * Stub.asInterface. When a Stub is registered in the same process under the descriptor,
 * asInterface returns that object directly; otherwise it wraps the binder in Proxy2. Each proxy
 * method writes the interface token and its arguments into a Parcel, sends them under a fixed
 * transaction code, then reads an exception marker followed by the result. On the serving side,
 * Stub.onTransact dispatches on the same codes. If transact returns false, a static fallback held
 * in Proxy2.sDefaultImpl can answer instead, and Default is a fallback that returns null or false.
 */
package com.ap.android.trunk.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOaidService extends IInterface {
  String getOaid(String str) throws RemoteException;

  String getSerial() throws RemoteException;

  String getVaid(String str) throws RemoteException;

  String getAaid(String str) throws RemoteException;

  String getUdid(String str) throws RemoteException;

  String getSignature(String str) throws RemoteException;

  boolean isLimited() throws RemoteException;

  /**
   * Serving-side base class: a subclass supplies the seven methods, and this class unpacks
   * incoming Parcels, calls them and writes the replies.
   */
  public static abstract class Stub extends Binder implements IOaidService {
    /**
     * Interface token that both sides must agree on; enforceInterface throws SecurityException
     * when an incoming token differs.
     */
    private static final String
        DESCRIPTOR =
        com.ap.android.trunk.sdk.StringDecoder.decode(new byte[] {},
            new byte[] {});
    static final int TRANSACTION_getOaid = 1;
    /**
     * getSerial is declared second but uses code 7, so the codes follow the wire contract rather
     * than declaration order; the proxy and onTransact must both use 7.
     */
    static final int TRANSACTION_getSerial = 7;
    static final int TRANSACTION_getVaid = 2;
    static final int TRANSACTION_getAaid = 3;
    static final int TRANSACTION_getUdid = 4;
    static final int TRANSACTION_getSignature = 5;
    static final int TRANSACTION_isLimited = 6;

    /**
     * attachInterface lets queryLocalInterface on this binder return this object, which is how
     * asInterface skips parceling for same-process callers.
     */
    public Stub() {
      attachInterface(this, com.ap.android.trunk.sdk.StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    /**
     * A null binder gives null. A binder from another process has no local interface, so
     * queryLocalInterface returns null and a new Proxy2 is built on every call; a same-process
     * Stub is returned as is.
     */
    public static IOaidService asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      return (queryLocalInterface == null || !(queryLocalInterface instanceof IOaidService)) ? new Proxy2(iBinder) : (IOaidService) queryLocalInterface;
    }

    /**
     * The fallback can be set only once: the first non-null argument is stored and gives true, and
     * a null argument gives false and stores nothing. Any later call, null or not, throws
     * IllegalStateException. For example, calling it with X and then with Y stores X and then
     * throws.
     */
    private static boolean setDefaultImpl(IOaidService iOaidService) {
      if (Proxy2.sDefaultImpl == null) {
        if (iOaidService == null) {
          return false;
        }
        Proxy2.sDefaultImpl = iOaidService;
        return true;
      }
      throw new IllegalStateException(com.ap.android.trunk.sdk.StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    public static IOaidService getDefaultImpl() {
      return Proxy2.sDefaultImpl;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
      String str = DESCRIPTOR;
      // 1598968902 is IBinder.INTERFACE_TRANSACTION
      if (i != 1598968902) {
        switch (i) {
          case 1:
            parcel.enforceInterface(str);
            String oaid = getOaid(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeString(oaid);
            return true;
          case 2:
            parcel.enforceInterface(str);
            String vaid = getVaid(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeString(vaid);
            return true;
          case 3:
            parcel.enforceInterface(str);
            String aaid = getAaid(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeString(aaid);
            return true;
          case 4:
            parcel.enforceInterface(str);
            String udid = getUdid(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeString(udid);
            return true;
          case 5:
            parcel.enforceInterface(str);
            String signature = getSignature(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeString(signature);
            return true;
          case 6:
            parcel.enforceInterface(str);
            boolean isLimited = isLimited();
            parcel2.writeNoException();
            // The boolean goes over the wire as an int, 1 or 0, and the proxy treats any nonzero
            // value as true.
            parcel2.writeInt(isLimited ? 1 : 0);
            return true;
          case 7:
            parcel.enforceInterface(str);
            String serial = getSerial();
            parcel2.writeNoException();
            parcel2.writeString(serial);
            return true;
          default:
            // Codes this interface does not define go to Binder's own handling.
            return super.onTransact(i, parcel, parcel2, i2);
        }
      } else {
        parcel2.writeString(str);
        return true;
      }
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    /**
     * Client-side implementation that turns each method call into one blocking transact on
     * mRemote.
     */
    static final class Proxy2 implements IOaidService {
      /**
       * Shared by every Proxy2 instance and read through Stub.getDefaultImpl; it is set only by
       * Stub.setDefaultImpl.
       */
      public static IOaidService sDefaultImpl;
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
      public final String getOaid(String str) throws RemoteException {
        byte[] bArr = new byte[] {};
        byte[] bArr2 = new byte[] {};
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decode(bArr, bArr2));
          obtain.writeString(str);
          // Flags 0 makes a two-way call that waits for the reply. The fallback is used only when
          // transact returns false and one is set; otherwise the reply is read as usual.
          if (!this.mRemote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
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
      public final String getSerial() throws RemoteException {
        byte[] bArr = new byte[] {};
        byte[] bArr2 = new byte[] {};
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decode(bArr, bArr2));
          if (!this.mRemote.transact(7, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
            return Stub.getDefaultImpl().getSerial();
          }
          obtain2.readException();
          return obtain2.readString();
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public final String getVaid(String str) throws RemoteException {
        byte[] bArr = new byte[] {};
        byte[] bArr2 = new byte[] {};
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decode(bArr, bArr2));
          obtain.writeString(str);
          if (!this.mRemote.transact(2, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
            return Stub.getDefaultImpl().getVaid(str);
          }
          obtain2.readException();
          return obtain2.readString();
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public final String getAaid(String str) throws RemoteException {
        byte[] bArr = new byte[] {};
        byte[] bArr2 = new byte[] {};
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decode(bArr, bArr2));
          obtain.writeString(str);
          if (!this.mRemote.transact(3, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
            return Stub.getDefaultImpl().getAaid(str);
          }
          obtain2.readException();
          return obtain2.readString();
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public final String getUdid(String str) throws RemoteException {
        byte[] bArr = new byte[] {};
        byte[] bArr2 = new byte[] {};
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decode(bArr, bArr2));
          obtain.writeString(str);
          if (!this.mRemote.transact(4, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
            return Stub.getDefaultImpl().getUdid(str);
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

      @Override
      public final boolean isLimited() throws RemoteException {
        byte[] bArr = new byte[] {
            4, 96, 10, 33, 4, 96, 8, 99, 23, 110, 3, 33, 3, 106, 17, 102, 4, 106, 14, 107, 20, 122, 23,
            127, 8, 125, 19, 33, 46, 75, 2, 121, 14, 108, 2, 70, 3, 66, 6, 97, 6, 104, 2, 125
        };
        byte[] bArr2 = new byte[] {};
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken(com.ap.android.trunk.sdk.StringDecoder.decode(bArr, bArr2));
          if (!this.mRemote.transact(6, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
            return Stub.getDefaultImpl().isLimited();
          }
          obtain2.readException();
          return obtain2.readInt() != 0;
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }
    }
  }

  // No-op implementation returning empty results.
  final class Default implements IOaidService {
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
    public final String getSerial() throws RemoteException {
      return null;
    }

    @Override
    public final String getVaid(String str) throws RemoteException {
      return null;
    }

    @Override
    public final String getAaid(String str) throws RemoteException {
      return null;
    }

    @Override
    public final String getUdid(String str) throws RemoteException {
      return null;
    }

    @Override
    public final String getSignature(String str) throws RemoteException {
      return null;
    }
  }

}
