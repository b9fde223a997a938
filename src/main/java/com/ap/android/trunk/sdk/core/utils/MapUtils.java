/*
 * Builds a map from parallel key and value arrays, and reads typed values from a possibly null
 * map. It returns null or -1 instead of throwing.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.util.Log;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Map工具类
 */
public final class MapUtils {

    private static final String tag = StringDecoder
            .decode(new byte[]{}, new byte[]{});

    /**
     * 将键数组与值数组按下标组合成Map，长度不一致时返回null
     */
    public static Map<String, Object> zipToMap(String[] keyList, Object[] objectList) {
        Map<String, Object> zipData = new HashMap<>();
        // Mismatched lengths are logged and give null rather than a partial map: keys {"a","b"}
        // with values {1} return null.
        if (keyList.length != objectList.length) {
            Log.e(tag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return null;
        }

        for (int i = 0; i < keyList.length; i++) {
            // A repeated key keeps the value at its last index.
            zipData.put(keyList[i], objectList[i]);
        }
        return zipData;
    }

    /**
     * The int under key; -1 when the map or the key is absent or the value is no number.
     */
    public static int getInt(Map<String, Object> map, String key) {
        Object value = getObject(map, key);
        // Any Number is narrowed with intValue, so 3.9 becomes 3; a stored -1 looks the same as a
        // missing key.
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    public static Object getObject(Map<String, Object> map, String key) {
        return map == null ? null : map.get(key);
    }

    public static String getString(Map<String, Object> map, String key) {
        Object value = getObject(map, key);
        // Values of other types give null, so an Integer 5 is not turned into "5".
        return value instanceof String ? (String) value : null;
    }
}
