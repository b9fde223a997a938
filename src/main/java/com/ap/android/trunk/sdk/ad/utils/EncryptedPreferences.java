/*
 * Stores strings in a private SharedPreferences file as Base64 text of AES-encrypted bytes, and
 * reads them back by reversing those steps. putSecure encodes the string with a decoded charset
 * name, encrypts it with the class's key and IV, Base64-encodes the result and writes it with
 * apply. getSecure decodes, decrypts with the same key and IV and rebuilds the string. A null
 * context makes both return early. Encoding failures are logged and passed to
 * CoreUtils.handleExceptions.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.io.UnsupportedEncodingException;

public final class EncryptedPreferences {

    public static final String prefsName = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String aesKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String aesIv = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static void putSecure(Context context, String key, String value) {
        if (context == null)
            return;

        String encryptedData = null;
        try {
            byte[] v = value.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{}));
            v = CoreUtils.aesEncrypte(v, aesKey, aesIv);
            encryptedData = Base64.encodeToString(v, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            LogUtils.w(logTag, e.toString());
            CoreUtils.handleExceptions(e);
        }

        // On failure nothing is written, so any value stored earlier under the key stays.
        if (encryptedData != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, encryptedData);

            // apply updates the in-memory map at once and writes to disk in the background, so a
            // read straight after still sees the value.
            editor.apply();
        }
    }

    private static String getSecure(Context context, String key, String defaultValue) {
        if (context == null)
            return defaultValue;

        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String encryptedData = sp.getString(key, null);

        // A missing key returns the default without any decoding or decryption.
        if (encryptedData == null)
            return defaultValue;

        try {
            byte[] data = Base64.decode(encryptedData, Base64.DEFAULT);
            // Uses the same key and IV as putSecure, so both must change together for stored
            // values to read back.
            data = CoreUtils.aesDecrypte(data, aesKey, aesIv);

            return new String(data, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            LogUtils.w(logTag, e.toString());
            CoreUtils.handleExceptions(e);
        }

        return defaultValue;
    }

}
