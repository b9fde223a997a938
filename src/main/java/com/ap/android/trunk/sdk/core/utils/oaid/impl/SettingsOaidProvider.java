package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;
import android.provider.Settings;

import com.ap.android.trunk.sdk.StringDecoder;

/**
 * 系统全局设置中保存 OAID 的厂商：从 Settings.Global 读取
 */
public final class SettingsOaidProvider extends ValueOaidProvider {

    public SettingsOaidProvider(Context context) {
        super(context);
    }

    @Override
    protected String readOaid() {
        return Settings.Global.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
