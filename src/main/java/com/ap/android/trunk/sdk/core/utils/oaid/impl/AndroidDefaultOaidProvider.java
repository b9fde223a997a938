package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.oaid.aidl.AppIdSupplier;

/**
 * 系统默认的标识服务（AppIdSupplier）
 */
public final class AndroidDefaultOaidProvider extends BoundServiceOaidProvider {

    public AndroidDefaultOaidProvider(Context context) {
        super(context, new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setPackage(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected String readOaid(IBinder service) throws RemoteException {
        return AppIdSupplier.AppIdSupplierStub.asInterface(service).getIdentifier();
    }
}
