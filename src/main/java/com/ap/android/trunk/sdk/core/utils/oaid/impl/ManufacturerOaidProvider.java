package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.oaid.aidl.IOaidService;

/**
 * 按制造商识别出的厂商：通过其 OAID 服务（IOaidService）读取
 */
public final class ManufacturerOaidProvider extends BoundServiceOaidProvider {

    public ManufacturerOaidProvider(Context context) {
        super(context, new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setPackage(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected String readOaid(IBinder service) throws RemoteException {
        return IOaidService.Stub.asInterface(service).getOaid(context.getPackageName());
    }
}
