/*
 * Keeps one string value, stored encrypted through SecurePrefs under a fixed key, and one plain
 * long timestamp in the same preferences file. The string goes through SecurePrefs' encrypt and
 * decrypt helpers. The timestamp is written straight to the shared preferences object once
 * ensurePrefs has opened it.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;

public final class AppPrefs {
    private static final String valueKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String timestampKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void saveString(Context context, String str) {
        SecurePrefs.putEncrypted(context, valueKey, str);
    }

    public static String getString(Context context) {
        // An absent value, or one that fails to decode, comes back as the empty-string default.
        return SecurePrefs.getEncrypted(context, valueKey, "");
    }

    public static boolean hasKey(Context context, final String key) {
        return SecurePrefs.getInstance(context).containsKey(key);
    }

    public static void saveTimestamp(Context context, long timestamp) {
        SecurePrefs securePrefs = SecurePrefs.getInstance(context);
        String key = timestampKey;
        try {
            // Needed before touching prefs directly, because the field stays null when the
            // singleton was built without a context.
            securePrefs.ensurePrefs();
            securePrefs.prefs.edit().putLong(key, timestamp).apply();
        } catch (Throwable e) {
            CoreUtils.handleExceptions(e);
        }
    }

    public static long getTimestamp(Context context) {
        // With nothing stored, the current time is returned, so a first read looks like "now"
        // rather than zero.
        return SecurePrefs.getInstance(context).getLong(timestampKey, System.currentTimeMillis());
    }
}
