package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.SystemPropertyReader;

/**
 * 按应用包名区分的系统属性：属性名为固定前缀加包名
 */
public final class PrefixOaidProvider extends ValueOaidProvider {

    public PrefixOaidProvider(Context context) {
        super(context);
    }

    @Override
    protected String readOaid() {
        return SystemPropertyReader.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName(), "");
    }
}
