package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.oaid.aidl.IdSupplier;

/**
 * 其他厂商：通过标识提供服务（IdSupplier）读取 OAID
 */
public final class OtherVendorOaidProvider extends BoundServiceOaidProvider {

    public OtherVendorOaidProvider(Context context) {
        super(context, new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setPackage(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected String readOaid(IBinder service) throws RemoteException {
        IdSupplier supplier = IdSupplier.IdSupplierStub.asInterface(service);
        return supplier.isSupported() ? supplier.getOAID() : null;
    }
}
