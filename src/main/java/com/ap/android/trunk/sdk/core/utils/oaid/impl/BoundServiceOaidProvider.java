package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ap.android.trunk.sdk.core.utils.oaid.OaidCallback;
import com.ap.android.trunk.sdk.core.utils.oaid.OaidProvider;

/**
 * 绑定厂商的标识服务，通过其 aidl 接口读取 OAID，读完即解绑
 */
abstract class BoundServiceOaidProvider implements OaidProvider {
    protected final Context context;
    private final Intent intent;

    BoundServiceOaidProvider(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public boolean isSupported() {
        try {
            return context != null && context.getPackageManager().resolveService(intent, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void fetchOaid(final OaidCallback callback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    ValueOaidProvider.deliver(readOaid(service), callback);
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    context.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                context.unbindService(connection);
                callback.onError();
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    protected abstract String readOaid(IBinder service) throws RemoteException;
}
