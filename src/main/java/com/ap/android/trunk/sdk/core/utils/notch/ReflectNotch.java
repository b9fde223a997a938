/*
 * Detects and measures a notch by loading a class by name through the window's class loader and
 * calling static methods on it by reflection. One method returns a boolean for presence, and
 * another returns an int array whose second entry is the height. When the class or a method is
 * missing, presence is false and height is 0. Exiting full screen wraps the window's layout params
 * in another class loaded by name and passes FLAG_NOTCH_SUPPORT to a method on it. Entering runs
 * that exit path first and then applies the shared notch flags.
 */
package com.ap.android.trunk.sdk.core.utils.notch;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.display.base.BaseNotch;
import com.ap.android.trunk.sdk.core.utils.display.base.NotchCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectNotch extends BaseNotch {
    /**
     * 0x00010000 is bit 16. It is passed as the single int argument of the reflective call.
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;
    /**
     * Decoded once when the class loads; only isSecureSettingEnabled reads it.
     */
    private static final String secureSettingKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String TAG = ReflectNotch.class.getSimpleName();

    // Wraps the window's layout params in a vendor class and sets the flag through it.
    private static void applyNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            Class<?> layoutClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Constructor<?> constructor = layoutClass
                    .getConstructor(WindowManager.LayoutParams.class);
            Object layoutParams = constructor.newInstance(attrs);
            Method method = layoutClass.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class);
            method.invoke(layoutParams, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Same steps as applyNotchFlag, with the class and method names resolved at call time.
     */
    private static void applyNotchFlagCompat(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            Class<?> layoutClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Constructor<?> constructor = layoutClass
                    .getConstructor(WindowManager.LayoutParams.class);
            Object layoutParams = constructor.newInstance(attrs);
            Method method = layoutClass.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class);
            method.invoke(layoutParams, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public final boolean hasNotch(Window window) {
        try {
            try {
                // A null window throws a NullPointerException here, which the inner catch of
                // Exception absorbs, so the method reports no notch.
                Class<?> utilClass = window.getContext()
                        .getClassLoader()
                        .loadClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
                Method method = utilClass
                        .getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The method is static, so invoke ignores the Class object passed as receiver. A
                // null result fails unboxing, and that failure is caught as well.
                return (boolean) method.invoke(utilClass);
            } catch (ClassNotFoundException e) {
                // Each catch only decodes a string and discards it, so every failure falls through
                // to return false.
                StringDecoder.decode(new byte[]{}, new byte[]{});
            } catch (NoSuchMethodException e) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
            } catch (Exception e) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        } catch (Throwable e) {

        }
        // Reached on any failure, including Errors caught by the outer Throwable handler.
        return false;
    }

    @Override
    public final int getNotchHeight(Window window) {
        if (!hasNotch(window)) {
            return 0;
        }
        // Only the second slot of ret is read, so every failure path returns 0.
        int[] ret = new int[]{0, 0};
        int[] result;
        try {
            Class<?> utilClass = window.getContext()
                    .getClassLoader()
                    .loadClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method method = utilClass
                    .getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            result = (int[]) method.invoke(utilClass);
        } catch (ClassNotFoundException e) {
            return ret[1];
        } catch (NoSuchMethodException e) {
            return ret[1];
        } catch (Exception e) {
            return ret[1];
        } catch (Throwable e) {
            return ret[1];
        }
        // Index 1 is taken as the height: a result of {100, 80} gives 80. This line is outside the
        // try, so the array must be non-null with at least two entries.
        return result[1];
    }

    @Override
    public final void enterFullScreen(Activity activity, NotchCallback callback) {
        // Exit runs first, so the reflective flag is set before the shared notch flags.
        exitFullScreen(activity, callback);
        if (hasNotch(activity.getWindow())) {
            NotchUtils.applyNotchFlags(activity.getWindow());
        }
    }

    @Override
    public final void exitFullScreen(Activity activity, NotchCallback callback) {
        super.exitFullScreen(activity, callback);
        // Each hasNotch call repeats the reflective lookup, so on entry it runs twice: once here
        // and once in enterFullScreen.
        if (hasNotch(activity.getWindow())) {
            applyNotchFlag(activity.getWindow());
        }
    }

    private static boolean isSecureSettingEnabled(Context context) {
        // 1 means enabled; an absent key reads as the default 0.
        return Settings.Secure.getInt(context.getContentResolver(), secureSettingKey, 0) == 1;
    }
}
