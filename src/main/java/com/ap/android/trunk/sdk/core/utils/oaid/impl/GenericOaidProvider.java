package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.oaid.aidl.IdSupplier;

/**
 * 通用的标识服务（IdSupplier），用户限制广告跟踪时不读取
 */
public final class GenericOaidProvider extends BoundServiceOaidProvider {

    public GenericOaidProvider(Context context) {
        super(context, new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setPackage(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected String readOaid(IBinder service) throws RemoteException {
        IdSupplier supplier = IdSupplier.IdSupplierStub.asInterface(service);
        return supplier.isLimited() ? null : supplier.getOAID();
    }
}
