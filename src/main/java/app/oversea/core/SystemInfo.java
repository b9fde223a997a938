package app.oversea.core;

import java.lang.reflect.Method;

/**
 * Reads a system property, as "getprop NAME" does in a shell.
 */
public class SystemInfo {

    public static String getProp(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            Logger.logError(e);
            return "";
        }
    }
}
