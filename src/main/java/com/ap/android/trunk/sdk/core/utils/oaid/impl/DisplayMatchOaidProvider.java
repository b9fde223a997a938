package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.oaid.aidl.IdInterface;

/**
 * 按系统显示版本识别出的厂商：通过其标识服务（IdInterface）读取 OAID
 */
public final class DisplayMatchOaidProvider extends BoundServiceOaidProvider {

    public DisplayMatchOaidProvider(Context context) {
        super(context, new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setPackage(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    protected String readOaid(IBinder service) throws RemoteException {
        IdInterface id = IdInterface.Stub.asInterface(service);
        return id.isSupported() ? id.getOaid() : null;
    }
}
