package app.oversea.core;

import android.util.Log;

import com.garrimex.base.oversea.YcSdkOversea;

/**
 * The SDK's log. Nothing is written unless the init config turns "debug" on.
 */
public class Logger {
    public static boolean enabled = false;

    public static void log(String msg) {
        if (enabled) {
            Log.d(YcSdkOversea.LOG_TAG, msg);
        }
    }

    public static void logError(Throwable e) {
        if (enabled) {
            Log.e(YcSdkOversea.LOG_TAG, String.valueOf(e.getMessage()), e);
        }
    }
}
