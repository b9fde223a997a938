/*
 * Wraps one SharedPreferences file behind a lazily created singleton with typed put and get
 * helpers. Each helper first calls ensurePrefs, which opens the file through APCore's context if
 * the constructor could not. Each then catches failures: writers log or report them, and readers
 * return a default. Strings can be stored encrypted: the text becomes bytes, CryptoUtils encrypts
 * them with the fixed key and IV, and the result is Base64 encoded; reading reverses these steps.
 * Writes use apply and finish asynchronously, except commitString, which uses commit.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;

import java.util.HashMap;
import java.util.Map;

public class SecurePrefs {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String prefsName = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String encryptionKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String encryptionIv = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Package-private so AppPrefs can write to it directly; null until a context is available.
     */
    SharedPreferences prefs;

    public SecurePrefs(final Context context) {
        if (null != context) {
            // A null context leaves prefs null, and the first helper call fills it in through
            // ensurePrefs.
            this.prefs = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
        }
    }

    private static SecurePrefs instance;

    /**
     * Only the first caller's context is used to create the instance; contexts passed later are
     * ignored. A null context is replaced by APCore's context.
     */
    public static SecurePrefs getInstance(final Context context) {
        if (instance == null) {
            synchronized (SecurePrefs.class) {
                if (instance == null) {
                    Context prefsContext = null == context ? APCore.getContext() : context;
                    SecurePrefs created = new SecurePrefs(prefsContext);
                    instance = created;
                }
            }
        }
        return instance;
    }

    public static final void putEncrypted(final Context context, final String key, final String value) {
        getInstance(context).putStringMaybeEncrypted(key, value, true);
    }

    public static final String getEncrypted(final Context context, final String key, final String def) {
        return getInstance(context).getStringMaybeDecrypted(key, def, true);
    }

    final void ensurePrefs() {
        if (null == prefs) {
            prefs = APCore.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    public final void putInt(final String key, final int value) {
        try {
            ensurePrefs();
            prefs.edit().putInt(key, value).apply();
        } catch (Throwable e) {
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Missing keys and failures both give 0, so a stored 0 cannot be told apart from absence.
     */
    public final int getInt(final String key) {
        try {
            ensurePrefs();
            return prefs.getInt(key, 0);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    private void putLong(final String key, final long value) {
        try {
            ensurePrefs();
            prefs.edit().putLong(key, value).apply();
        } catch (Throwable e) {
            CoreUtils.handleExceptions(e);
        }
    }

    public final long getLong(final String key, final long defVal) {
        try {
            ensurePrefs();
            return prefs.getLong(key, defVal);
        } catch (Throwable ignored) {
        }
        return defVal;
    }

    public final void putFloat(final String key, final float value) {
        try {
            ensurePrefs();
            prefs.edit().putFloat(key, value).apply();
        } catch (Throwable e) {
            CoreUtils.handleExceptions(e);
        }
    }

    public final float getFloat(final String key) {
        try {
            ensurePrefs();
            return prefs.getFloat(key, 0.0f);
        } catch (Throwable ignored) {
        }
        return 0.0f;
    }

    private void putString(final String key, final String value) {
        putStringMaybeEncrypted(key, value, false);
    }

    public final void putStringMaybeEncrypted(final String key, String value, final boolean encrypted) {
        try {
            ensurePrefs();
            if (encrypted) {
                // A null value throws here; the throw is caught and logged below, and nothing is
                // stored.
                byte[] bytes = value.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{}));
                bytes =  CryptoUtils.encryptWithKey(bytes, encryptionKey, encryptionIv);
                value = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
            // Empty results are not written, so saving an empty string leaves any earlier value in
            // place.
            if (!TextUtils.isEmpty(value)) {
                prefs.edit().putString(key, value).apply();
            }
        } catch (Throwable e) {
            LogUtils.w(logTag, "", e);
        }
    }

    private void commitString(String key, String value) {
        try {
            ensurePrefs();
            // commit blocks until the write is done, unlike the apply calls elsewhere.
            prefs.edit().putString(key, value).commit();
        } catch (Throwable e) {
            LogUtils.w(logTag, "", e);
            CoreUtils.handleExceptions(e);
        }
    }

    private String getPlainString(String key, String defVal) {
        return getStringMaybeDecrypted(key, defVal, false);
    }

    public final String getStringMaybeDecrypted(final String key, final String defVal, final boolean encrypted) {
        try {
            ensurePrefs();
            // A missing key yields defVal. With encryption on, an empty or null result skips
            // decryption and is returned as is.
            String ret = prefs.getString(key, defVal);
            if (encrypted && !TextUtils.isEmpty(ret)) {
                // Text that is not valid Base64 or fails decryption throws, and the catch below
                // returns defVal instead.
                byte[] bytes = Base64.decode(ret, Base64.DEFAULT);
                bytes = CryptoUtils.decryptWithKey(bytes, encryptionKey, encryptionIv);
                ret = new String(bytes, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return ret;
        } catch (Throwable e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        // Reached only after an exception, so callers get their own default rather than partial
        // data.
        return defVal;
    }

    public final void removeKey(String key) {
        try {
            ensurePrefs();
            prefs.edit().remove(key).apply();
        } catch (Throwable e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    public final boolean containsKey(final String key) {
        try {
            ensurePrefs();
            return prefs.contains(key);
        } catch (Throwable e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        return false;
    }

    private Map<String, ?> getAll() {
        try {
            ensurePrefs();
            return prefs.getAll();
        } catch (Exception e) {
            // Catches only Exception, unlike the Throwable catches in the other helpers, and gives
            // an empty map.
            return new HashMap<>();
        }
    }
}
