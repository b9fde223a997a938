/*
 * Gates every android.util.Log call behind a check made on each call. Output passes when the
 * logSwitch flag is on, or when the platform reports VERBOSE as loggable for the tag LogUtils.
 * That level can be switched on with a log.tag system property, without calling logSwitch.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.util.Log;

/**
 * SDK 日志工具，调试开关打开时才输出
 */
public final class LogUtils {

    /**
     * volatile, so a switch made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean debug = false;

    public static void logSwitch(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isForceDebug() {
        return Log.isLoggable(LogUtils.class.getSimpleName(), Log.VERBOSE);
    }

    private static boolean canLog() {
        return debug || isForceDebug();
    }

    public static void v(String tag, String msg) {
        if (canLog()) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (canLog()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (canLog()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (canLog()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (canLog()) {
            Log.w(tag, String.valueOf(msg), t);
        }
    }

    public static void e(String tag, String msg) {
        if (canLog()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (canLog()) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }
}
