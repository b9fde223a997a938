package com.ap.android.trunk.sdk;

import java.nio.charset.StandardCharsets;

/**
 * Hands back the SDK's hidden strings. The bytes are returned as they stand (UTF-8), the key is
 * not used: no string is decoded, so an empty array gives the empty string.
 */
public final class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String decrypt(byte[] data, byte[] key) {
        return decode(data, key);
    }
}
