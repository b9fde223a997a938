/*
 * Small string helpers: Base64 decoding that gives null on failure, a printable-ASCII check,
 * number formatting with a decoded DecimalFormat pattern, and joining an array with decoded
 * wrapper and separator strings.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.util.Base64;

import com.ap.android.trunk.sdk.StringDecoder;

import java.text.DecimalFormat;

public class StringUtils {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String base64Decode(String encodeStr) {
        try {
            // Flag 0 is Base64.DEFAULT. The decoded bytes become a String in the platform default
            // charset.
            return new String(Base64.decode(encodeStr, 0));
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return null;
        }
    }

    public static boolean isAsciiPrintable(String string) {
        if (string == null) {
            return false;
        } else {
            // An empty string never enters the loop, so it returns true.
            for (int i = 0; i < string.length(); ++i) {
                if (!isPrintableChar(string.charAt(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    private static boolean isPrintableChar(char c) {
        // Accepts 32 (space) through 126 ('~'), so a tab (9) or DEL (127) makes isAsciiPrintable
        // return false.
        return c >= 32 && c < 127;
    }

    public static String toNumberFormat(long value) {
        return new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{})).format(value);
    }

    public static String joinStrings(String[] strings) {
        StringBuilder ids = new StringBuilder();
        int total_ids = strings.length;

        // Each element is wrapped by the two decoded strings, and the separator goes only between
        // elements. Three items give wrap, sep, wrap, sep, wrap, and an empty array gives an empty
        // string.
        for (int i = 0; i < total_ids; ++i) {
            ids.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            ids.append(strings[i]);
            ids.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (i != total_ids - 1) {
                ids.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        return ids.toString();
    }
}
