package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import com.ap.android.trunk.sdk.core.utils.oaid.OaidCallback;
import com.ap.android.trunk.sdk.core.utils.oaid.OaidProvider;

/**
 * 没有可用的读取方式：不支持，直接回调不可用
 */
public final class NoContextOaidProvider implements OaidProvider {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void fetchOaid(OaidCallback callback) {
        callback.onError();
    }
}
