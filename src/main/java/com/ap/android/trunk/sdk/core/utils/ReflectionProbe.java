/*
 * Checks at runtime for a class named by an encoded string. When the class exists, it builds an
 * instance and calls a method, looked up by an encoded name, to get a string.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectionProbe {

    private static final String tag = StringDecoder.decode(
      new byte[]{},
      new byte[]{});


    /**
     * The class name goes through StringDecoder and then base64 decoding before the existence
     * check.
     */
    public static boolean isClassAvailable() {
        return CoreUtils.isClassExist(
          StringUtils
            .base64Decode(
              StringDecoder.decode(new byte[]{},
                new byte[]{})));
    }


    /**
     * Returns an empty string when the class, its constructor from RefUtils or the method cannot
     * be found; otherwise the invocation result is cast to String. Here the class name is only
     * passed through StringDecoder, while the method name is also base64 decoded.
     */
    public static String queryReflectiveString() {
        Class<?> topClass = RefUtils
          .getClass(
            StringDecoder.decode(new byte[]{},
              new byte[]{}));
        if (!CoreUtils.isNotEmpty(topClass)) {
            return "";
        }

        Constructor<?> ctor = RefUtils.getConstructor(topClass);
        if (!CoreUtils.isNotEmpty(ctor)) {
            return "";
        }
        Object topObj = RefUtils.newInstance(ctor);

        Method method = RefUtils
          .getMethod(topClass,
            StringUtils.base64Decode(
              StringDecoder.decode(new byte[]{},
                new byte[]{})));
        if (!CoreUtils.isNotEmpty(method)) {
            return "";
        }
        return (String) RefUtils.invokeMethod(topObj, method);
    }
}
