/*
 * Rewrites a class name by swapping one package prefix for another, then loads the class, and also
 * offers reflective helpers for dynamic proxies and for finding methods by name and argument
 * count. getMappedClass calls mapClass, which first calls readClassPackageMapRecord. That method
 * caches the target prefix in static fields, read from shared preferences, or from a system
 * property when no context exists. The read is skipped once classPackageMapRecord is non-null.
 * While the record is still null, the read is retried on every mapping.
 */
package com.ap.android.trunk.sdk.tick.bridge.dynamic_static;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RefUtils {
    private static final String TAG;
    private static final String classPackageFrom;
    private static String classPackageMapRecord;
    private static String classPackageTo;
    private static final String SP_FILE;
    private static final String KEY_CLASS_MAP;

    static {
        TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
        classPackageFrom = StringDecoder.decode(new byte[]{}, new byte[]{});
        SP_FILE = StringDecoder.decode(new byte[]{}, new byte[]{});
        KEY_CLASS_MAP = StringDecoder.decode(new byte[]{}, new byte[]{});
        classPackageTo = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Any Throwable during the read is swallowed, so the fields keep their previous values and the
     * next call tries again.
     */
    private static void readClassPackageMapRecord() {
        if (classPackageMapRecord == null) {
            try {
                if (APCore.getContext() != null) {
                    classPackageMapRecord = APCore.getContext().getSharedPreferences(SP_FILE, 0).getString(KEY_CLASS_MAP, null);
                } else {
                    LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                    // Without an Android context, the same key is looked up as a JVM system
                    // property.
                    classPackageMapRecord = System.getProperty(KEY_CLASS_MAP);
                }
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + classPackageMapRecord);
                if (classPackageMapRecord != null) {
                    // classPackageTo is replaced only when a record was found; otherwise the
                    // default decoded in the static block stays in effect.
                    classPackageTo = classPackageMapRecord.trim();
                }
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + classPackageMapRecord + StringDecoder.decode(new byte[]{}, new byte[]{}) + classPackageFrom + StringDecoder.decode(new byte[]{}, new byte[]{}) + classPackageTo);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns null instead of throwing when the mapped name cannot be loaded, and logs both the
     * original and the mapped name.
     */
    public static final Class getMappedClass(String className) {
        String callbackClassName = mapClass(className);
        try {
            return Class.forName(callbackClassName);
        } catch (Throwable e) {
            LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + className + StringDecoder.decode(new byte[]{}, new byte[]{}) + callbackClassName, e);
            return null;
        }
    }

    private static final String mapClass(String callbackClassName) {
        readClassPackageMapRecord();
        // replaceFirst treats classPackageFrom as a regular expression and replaces only its first
        // match. For example, from "a.b" and to "c.d" turn "a.b.X" into "c.d.X". Any null among
        // the three values returns the name unchanged.
        return (classPackageFrom == null || classPackageTo == null || callbackClassName == null) ? callbackClassName : callbackClassName.replaceFirst(classPackageFrom, classPackageTo);
    }

    /**
     * The proxy is defined in the interface's own class loader and forwards every call, including
     * equals, hashCode and toString, to the given handler. With a null handler every call returns
     * null.
     */
    public static Object newInterfaceInstance(Class<?> interfaceClass, final InvocationHandler invocationHandler) {
        return Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass}, new java.lang.reflect.InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (invocationHandler != null) {
                    return invocationHandler.invoke(proxy, method, args);
                }
                return null;
            }
        });
    }

    /**
     * A null varargs array counts as zero arguments, so callers can pass nothing or an explicit
     * null.
     */
    public static int getArgsLength(Object... args) {
        return args == null ? 0 : args.length;
    }

    private static int getTypesLength(Class... types) {
        return types == null ? 0 : types.length;
    }

    /**
     * Returns null when clazz or name is null or nothing matches. Lookup and setAccessible
     * failures are swallowed, so a found method may still be inaccessible.
     */
    public static Method getMatchedMethod(Class clazz, String name, Object... args) {
        Method method = null;
        if (clazz != null && name != null) {
            try {
                //先定位public修饰的指定方法，若定位不到就定位非public修饰的指定方法
                method = getMatchedMethod(clazz.getMethods(), name, args);
            } catch (Throwable e) {
            }

            if (method == null) {
                try {
                    // getDeclaredMethods adds this class's non-public methods but not inherited
                    // non-public ones.
                    method = getMatchedMethod(clazz.getDeclaredMethods(), name, args);
                } catch (Throwable e) {
                }
            }

            try {
                if (method != null && !method.isAccessible()) {
                    method.setAccessible(true);
                }
            } catch (Throwable e) {
            }

        }
        return method;
    }

    /**
     * Matching uses only the name and the parameter count, not the types, so among overloads with
     * the same arity the first one in array order wins.
     */
    private static Method getMatchedMethod(Method[] methods, String name, Object... args) {
        Method[] candidates = methods;
        int count = methods.length;

        for (int i = 0; i < count; ++i) {
            Method method = candidates[i];
            Class[] paramTypes = method.getParameterTypes();
            // For example, args (1, "x") match the first method with that name and two parameters,
            // whatever their types.
            if (method.getName().equals(name) && getTypesLength(paramTypes) == getArgsLength(args)) {
                return method;
            }
        }

        return null;
    }
}
