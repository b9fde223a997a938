package com.ap.android.trunk.sdk.core.utils;

/**
 * 反射入口：按名称取类，并把类或对象包成 {@link ReflectUtil} 以便链式调用
 */
public final class ReflectUtils {

    public static Class forName(String className) {
        return RefUtils.getClass(className);
    }

    public static ReflectUtil on(Class clazz) {
        return new ReflectUtil(clazz, clazz);
    }

    public static ReflectUtil reflect(Object object) {
        if (object instanceof Class) {
            return on((Class) object);
        }
        return new ReflectUtil(object == null ? null : object.getClass(), object);
    }
}
