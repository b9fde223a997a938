package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;
import android.provider.Settings;

import com.ap.android.trunk.sdk.StringDecoder;

/**
 * 其余方式都不适用时：从 Settings.Secure 读取
 */
public final class FallbackOaidProvider extends ValueOaidProvider {

    public FallbackOaidProvider(Context context) {
        super(context);
    }

    @Override
    protected String readOaid() {
        return Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
