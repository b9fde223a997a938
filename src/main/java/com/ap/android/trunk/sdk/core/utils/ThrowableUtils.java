/*
 * Turns a throwable's printed stack trace into a String by printing it to an in-memory writer.
 */
package com.ap.android.trunk.sdk.core.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ThrowableUtils {
    public static String stackTraceToString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        return sw.getBuffer().toString();
    }
}
