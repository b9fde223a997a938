/*
 * Gets the process's Application object once, when the class loads, and getApplication returns it.
 * The static block takes the object from getActivityThread, calls a public no-argument method on
 * it by reflection, and casts the result. Any failure is logged and passed to
 * CoreUtils.handleExceptions.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Application;

import com.ap.android.trunk.sdk.StringDecoder;

import java.lang.reflect.Method;

public final class ApplicationHolder {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Set only by the static initializer, and stays null if that initializer failed.
     */
    private static Application application;

    static {
        try {
            Object activityThread = getActivityThread();
            Class<?> activityThreadClazz = activityThread.getClass();
            Method method = activityThreadClazz.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            application = (Application) method.invoke(activityThread);
            LogUtils.v(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            CoreUtils.handleExceptions(e);
        }

    }

    public static Application getApplication() {
        return application;
    }

    private static Object getActivityThread() {
        try {
            Class<?> activityThreadClz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method currentActivityThread = activityThreadClz.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            currentActivityThread.setAccessible(true);
            return currentActivityThread.invoke(null);
        } catch (Throwable e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            // Returns Boolean.FALSE instead of throwing. The static block then looks up its method
            // on Boolean's class, and any failure there lands in that block's catch.
            return Boolean.FALSE;
        }
    }
}
