/*
 * Chains reflective calls: each step wraps a class and the object or return value it produced, so
 * newInstance and method calls can be strung together. method searches declared methods up the
 * superclass chain. It invokes the first whose name and arguments fit, and wraps the result with
 * its runtime class. Every failure, no match included, is rethrown as RuntimeException.
 */
package com.ap.android.trunk.sdk.core.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 包着一个类（或其对象）的反射调用；value 为上一步得到的对象或返回值
 */
public final class ReflectUtil {

    private final Class type;
    public final Object value;

    ReflectUtil(Class type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * 用参数个数与类型相符的构造器创建对象
     */
    public ReflectUtil newInstance(Object... args) {
        try {
            // getDeclaredConstructors has no fixed order, so when several constructors accept the
            // arguments (a null fits any reference parameter), the one chosen can vary.
            // setAccessible lets private ones be used.
            for (Constructor constructor : type.getDeclaredConstructors()) {
                if (matches(constructor.getParameterTypes(), args)) {
                    constructor.setAccessible(true);
                    return ReflectUtils.reflect(constructor.newInstance(args));
                }
            }
            throw new NoSuchMethodException(String.valueOf(type));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 调用参数相符的方法（静态方法用类调用），返回值再包成 ReflectUtil
     */
    public ReflectUtil method(String name, Object... args) {
        try {
            // Walks from type up through each superclass, so inherited methods are found too, with
            // the subclass checked first.
            for (Class c = type; c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                        m.setAccessible(true);
                        Object receiver = Modifier.isStatic(m.getModifiers()) ? null : value;
                        Object result = m.invoke(receiver, args);
                        // A null or void result wraps no type, so a later method call on that
                        // wrapper finds nothing and throws.
                        return new ReflectUtil(result == null ? null : result.getClass(), result);
                    }
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public ReflectUtil invoke(String name, Object[] args) {
        return method(name, args);
    }

    private static boolean matches(Class[] types, Object[] args) {
        int count = args == null ? 0 : args.length;
        // Null args count as zero arguments, so they match only parameterless members.
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            // A null argument matches any parameter. Primitives are compared through their
            // wrappers, and no widening is done, so an int parameter accepts Integer 5 but a long
            // parameter does not.
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class wrap(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == short.class) {
            return Short.class;
        }
        return Character.class;
    }
}
