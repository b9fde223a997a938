package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.oaid.OaidCallback;
import com.ap.android.trunk.sdk.core.utils.oaid.OaidProvider;

/**
 * 直接读出 OAID 的方式（系统设置、系统属性）：读到空值即失败
 */
abstract class ValueOaidProvider implements OaidProvider {
    protected final Context context;

    ValueOaidProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        return context != null;
    }

    @Override
    public void fetchOaid(OaidCallback callback) {
        try {
            deliver(readOaid(), callback);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    protected abstract String readOaid() throws Exception;

    static void deliver(String oaid, OaidCallback callback) {
        if (CoreUtils.isEmpty(oaid)) {
            callback.onFailure(new RuntimeException());
        } else {
            callback.onSuccess(oaid);
        }
    }
}
