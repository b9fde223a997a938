package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.lang.reflect.Method;

public final class SystemPropertyReader {

    private static String readSystemProperty() {
        try {
            Class<?> SystemProperies = RefUtils.getClass(CoreUtils.splicing(StringDecoder.decode(new byte[]{}, new byte[]{})));
            Method get = RefUtils.getMethod(SystemProperies, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return (String) RefUtils.invokeMethod(SystemProperies, get);
        } catch (Exception e) {
            return "";
        }
    }

    private static String readBuildProperty() {
        try {
            Class<?> SystemProperies = RefUtils.getClass(CoreUtils.splicing(StringDecoder.decode(new byte[]{}, new byte[]{})));
            Method get = RefUtils.getMethod(SystemProperies, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return (String) RefUtils.invokeMethod(SystemProperies, get);
        } catch (Exception e) {
            return "";
        }
    }
}
