package com.ap.android.trunk.sdk.dynamic.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.StringUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class ReflectionUtils {

    private static final String decodeBase64Name(String name) {
        String result = StringUtils.base64Decode(name);
        return TextUtils.isEmpty(result) ? name : result;
    }

    public static Field findField(Object instance, String encodedName) throws NoSuchFieldException {
        String name = decodeBase64Name(encodedName);
        for (Class clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass next
            }
        }

        throw new NoSuchFieldException(StringDecoder.decode(new byte[]{}, new byte[]{}) + name
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + instance.getClass());
    }

    private static Field findField(Class<?> originClass, String encodedName) throws NoSuchFieldException {
        String name = decodeBase64Name(encodedName);
        for (Class clazz = originClass; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass next
            }
        }

        throw new NoSuchFieldException(StringDecoder.decode(new byte[]{}, new byte[]{}) + name
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + originClass);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Method findMethod(Object instance, String encodedName, Class<?>... parameterTypes) throws NoSuchMethodException {
        String name = decodeBase64Name(encodedName);
        for (Class clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);

                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }

                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass next
            }
        }

        String parameterTypeAsStr = String.valueOf(Arrays.asList(parameterTypes));
        throw new NoSuchMethodException(StringDecoder.decode(new byte[]{}, new byte[]{}) + name
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + parameterTypeAsStr
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + instance.getClass());
    }

    private static Method findMethod(Class<?> originalClass, String encodedName, Class<?>... parameterTypes) throws NoSuchMethodException {
        String name = decodeBase64Name(encodedName);
        for (Class clazz = originalClass; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);

                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }

                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass next
            }
        }

        String parameterTypeAsStr = String.valueOf(Arrays.asList(parameterTypes));
        throw new NoSuchMethodException(StringDecoder.decode(new byte[]{}, new byte[]{}) + name
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + parameterTypeAsStr
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + originalClass);
    }

    @SuppressWarnings("unused")
    private static Constructor<?> findConstructor(Object instance, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Constructor constructor = clazz.getDeclaredConstructor(parameterTypes);

                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }

                return constructor;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass next
            }
        }

        throw new NoSuchMethodException(StringDecoder.decode(new byte[]{}, new byte[]{}) + Arrays.asList(parameterTypes)
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + instance.getClass());
    }

    @SuppressWarnings("unused")
    public static void prependToArrayField(Object instance, String name, Object[] newItems) throws NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        // StringUtils.base64Decode() is included;
        Field arrayField = findField(instance, name);
        Object[] originalItems = (Object[]) arrayField.get(instance);
        Object[] combinedItems = (Object[]) Array.newInstance(originalItems.getClass().getComponentType()
                , originalItems.length + newItems.length);
        System.arraycopy(newItems, 0, combinedItems, 0, newItems.length);
        System.arraycopy(originalItems, 0, combinedItems, newItems.length, originalItems.length);
        arrayField.set(instance, combinedItems);
    }

    private static void removeLeadingArrayElements(Object instance, String encodedName, int numberOfItems) throws NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        // StringUtils.base64Decode() is included;
        String name = decodeBase64Name(encodedName);
        if (numberOfItems <= 0) {
            return;
        }
        Field arrayField = findField(instance, name);
        Object[] originalItems = (Object[]) arrayField.get(instance);
        int newLength = originalItems.length - numberOfItems;
        if (newLength <= 0) {
            return;
        }
        Object[] newItems = (Object[]) Array.newInstance(originalItems.getClass().getComponentType(), newLength);
        System.arraycopy(originalItems, numberOfItems, newItems, 0, newLength);
        arrayField.set(instance, newItems);
    }

    @SuppressWarnings("WeakerAccess")
    private static Object getInstanceFromContext(Context context, Class<?> activityThreadClass) {
        Object instance = null;
        try {
            if (activityThreadClass == null) {
                activityThreadClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            Method getInstance = activityThreadClass.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            getInstance.setAccessible(true);
            instance = getInstance.invoke(null);
            if (instance == null && context != null) {
                Field field = context.getClass().getField(StringDecoder.decode(new byte[]{}, new byte[]{}));
                field.setAccessible(true);
                instance = field.get(context);
                field = instance.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
                field.setAccessible(true);
                instance = field.get(instance);
            }
        } catch (Throwable e) {
            return null;
        }
        return instance;
    }

    @SuppressWarnings("UnusedReturnValue")
    private static int getStaticIntField(Class<?> clazz, String encodedName, int defaultValue) {
        String name = decodeBase64Name(encodedName);
        try {
            return findField(clazz, name).getInt(null);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

}
