/*
 * Reflection helpers that look up classes, methods, constructors and public static fields, call
 * them, and build interface proxies. Each lookup or call catches the expected reflection
 * exceptions, logs them under a decoded tag, and returns null (or 0 for ints). Callers therefore
 * test results rather than catch. newInterfaceInstance routes every proxy call through a logging
 * step that formats the arguments with buildArgsString before handing the call to the caller's
 * handler.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class RefUtils {
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    // Accepts either a plain or a base64-encoded class name
    public static Class getClass(String className) {
        // The decoded text is used only when it is non-null, not blank and accepted by
        // StringUtils.isAsciiPrintable; otherwise the input is used unchanged.
        String decodedName = StringUtils.base64Decode(className);
        if (decodedName == null || decodedName.trim().equals("") || !StringUtils.isAsciiPrintable(decodedName)) {
            decodedName = className;
        }
        try {
            // Class.forName also runs the class's static initialisation; a missing class is logged
            // and gives null.
            return Class.forName(decodedName);
        } catch (ClassNotFoundException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        }
    }

    private static String buildArgsString(Object[] args) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (args == null) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            for (Object arg : args) {
                // Null arguments are skipped; each other argument adds its class name, a decoded
                // separator, its toString text and a newline.
                if (arg != null && arg.getClass() != null) {
                    sb.append(arg.getClass().getName()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(arg).append("\n");
                }
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return sb.toString();
    }

    public static Method getMethod(Class cls, String methodName, Class<?>... parameterTypes) {
        try {
            // Only public methods are found here, inherited ones included.
            return cls.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        }
    }

    private static Method getDeclaredMethod(Class cls, String methodName, Class<?>... parameterTypes) {
        try {
            // Unlike getMethod, this sees private and protected methods, but only those declared
            // on cls itself.
            return cls.getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        }
    }

    public static Object invokeMethod(Object receiver, Method method, Object... args) {
        try {
            // The receiver is ignored for a static method. A null return covers a void method, a
            // null result and every failure, including a null method reaching the generic catch.
            return method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        } catch (InvocationTargetException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        }
    }

    public static Constructor getConstructor(Class cls, Class<?>... parameterTypes) {
        try {
            return cls.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        }
    }

    public static Object newInstance(Constructor constructor, Object... initargs) {
        try {
            return constructor.newInstance(initargs);
        } catch (InstantiationException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        } catch (IllegalAccessException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        } catch (InvocationTargetException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        }
    }

    // Wraps the handler in a proxy that logs every call before delegating
    public static Object newInterfaceInstance(final Class iface, final InvocationHandler handler) {
        // The proxy implements iface alone and uses its class loader; equals, hashCode and
        // toString calls also pass through this handler.
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface}, new InvocationHandler() {
            @Override // java.lang.reflect.InvocationHandler
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + method.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + iface.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + RefUtils.buildArgsString(args));
                // The same proxy, method and arguments reach the caller's handler, whose result or
                // exception goes straight back to the caller.
                return handler.invoke(proxy, method, args);
            }
        });
    }

    private static Object getStaticField(Class cls, String fieldName) {
        try {
            // getField finds public fields, inherited ones included; the argument to get is
            // ignored for static fields, and any exception gives null.
            return cls.getField(fieldName).get(cls);
        } catch (IllegalAccessException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        } catch (NoSuchFieldException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            return null;
        }
    }

    private static int getStaticInt(Class cls, String fieldName) {
        try {
            // getInt widens byte, short and char fields to int; a missing or inaccessible field
            // gives 0.
            return cls.getField(fieldName).getInt(cls);
        } catch (IllegalAccessException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return 0;
        } catch (NoSuchFieldException e) {
            LogUtils.w(LOG_TAG, e.toString());
            return 0;
        }
    }

    private static String invokeStringMethod(Object[] objects, int index, String methodName) {
        // An out-of-range index or a null entry gives null; with two objects, index 2 fails the
        // length check.
        if (objects == null || objects.length < index + 1 || objects[index] == null) {
            return null;
        }
        // Looks up a public no-argument method on the runtime class; if none exists, invokeMethod
        // receives null and returns null as well.
        Method method = getMethod(objects[index].getClass(), methodName, new Class[0]);
        return (String) invokeMethod(objects[index], method, new Object[0]);
    }
}
