package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.SystemPropertyReader;

/**
 * 系统属性中带有 OAID 的厂商：读取该系统属性
 */
public final class PropertyOaidProvider extends ValueOaidProvider {

    public PropertyOaidProvider(Context context) {
        super(context);
    }

    @Override
    protected String readOaid() {
        return SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }
}
