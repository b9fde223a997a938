/*
 * Reads system properties by reflection. RefUtils loads a class whose name comes from
 * CoreUtils.splicing on a decoded string, finds a method on it, and invokes it. getProperty falls
 * back to def both when the result is null and when anything throws.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.lang.reflect.Method;

public final class SystemPropertyReader {

    /**
     * 读取系统属性，读不到时返回 def
     */
    public static String getProperty(String key, String def) {
        try {
            Class<?> SystemProperies = RefUtils.getClass(CoreUtils.splicing(StringDecoder.decode(new byte[]{}, new byte[]{})));
            Method get = RefUtils.getMethod(SystemProperies, StringDecoder.decode(new byte[]{}, new byte[]{}), String.class, String.class);
            String value = (String) RefUtils.invokeMethod(SystemProperies, get, key, def);
            // Because a null result maps to def, this returns null only when def is null.
            return value == null ? def : value;
        } catch (Throwable e) {
            return def;
        }
    }

    /**
     * Calls a no-argument method and returns "" on an Exception. Errors are not caught here,
     * unlike in getProperty, which catches Throwable.
     */
    private static String readSystemProperty() {
        try {
            Class<?> SystemProperies = RefUtils.getClass(CoreUtils.splicing(StringDecoder.decode(new byte[]{}, new byte[]{})));
            Method get = RefUtils.getMethod(SystemProperies, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return (String) RefUtils.invokeMethod(SystemProperies, get);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Takes the same steps as readSystemProperty, with its own decoded class and method names.
     */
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
