package com.ap.android.trunk.sdk.core.utils.oaid.impl;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.ap.android.trunk.sdk.core.utils.oaid.OaidCallback;
import com.ap.android.trunk.sdk.core.utils.oaid.OaidProvider;

import java.lang.reflect.Method;

/**
 * 已安装厂商标识应用时，通过反射调用其静态方法读取 OAID
 */
public final class ReflectionOaidProvider implements OaidProvider {
    private final Context context;
    private final Class<?> idClass;

    public ReflectionOaidProvider(Context context) {
        this.context = context;
        this.idClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public boolean isSupported() {
        return idClass != null;
    }

    @Override
    public void fetchOaid(OaidCallback callback) {
        Method method = RefUtils.getMethod(idClass, StringDecoder.decode(new byte[]{}, new byte[]{}), Context.class);
        Object oaid = method == null ? null : RefUtils.invokeMethod(null, method, context);
        ValueOaidProvider.deliver(oaid instanceof String ? (String) oaid : null, callback);
    }
}
