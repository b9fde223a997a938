/*
 * Converts bytes to UTF-8 strings and to lowercase or uppercase hex, and drains an InputStream
 * into a byte array, closing the stream afterwards.
 */
package com.ap.android.trunk.sdk.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 字节、字符串与十六进制之间的转换
 */
public final class Converter {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 读完流并关闭
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        // Reads 8 KB at a time until read returns -1; the finally block closes the stream even
        // when reading fails.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static String toHex(byte[] bytes) {
        return toHex(bytes, true);
    }

    public static String toHex(byte[] bytes, boolean lowerCase) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0x0F drops the sign bits a byte carries into the shift: 0xA5 is -91,
            // -91 >> 4 is -6, and -6 & 0x0F is 10, giving "a5".
            sb.append(HEX_LOWER[(b >> 4) & 0x0F]).append(HEX_LOWER[b & 0x0F]);
        }
        String hex = sb.toString();
        return lowerCase ? hex : hex.toUpperCase(java.util.Locale.US);
    }
}
