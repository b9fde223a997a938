/*
 * Decides whether an object counts as empty. Empty means null, a blank string, a string whose
 * trimmed text equals either of two decoded strings, or a zero-length array, collection, map or
 * Android sparse container. The checks run in sequence and the first match returns true; any other
 * object, including one that is not a container, is reported as not empty.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.ap.android.trunk.sdk.StringDecoder;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class EmptyUtils {
    /**
     * 判断对象是否为空
     *
     * @return true 为空，false 不为空
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof String) {
            if (object.toString().length() == 0)
                return true;
            // Whitespace-only strings count as empty.
            if (((String) object).trim().length() == 0)
                return true;
            if (((String) object).trim().equals(StringDecoder.decode(new byte[]{}, new byte[]{})))
                return true;
            if (((String) object).trim().equals(StringDecoder.decode(new byte[]{}, new byte[]{})))
                return true;
        }
        // 数组，使用工具方法，来判断对象是否为空
        if (object.getClass().isArray() && Array.getLength(object) == 0) {
            return true;
        }
        if (object instanceof Collection && ((Collection<?>) object).isEmpty()) {
            return true;
        }
        if (object instanceof Map && ((Map<?, ?>) object).isEmpty()) {
            return true;
        }
        if (object instanceof SparseArray && ((SparseArray<?>) object).size() == 0) {
            return true;
        }
        if (object instanceof SparseBooleanArray && ((SparseBooleanArray) object).size() == 0) {
            return true;
        }
        if (object instanceof SparseIntArray && ((SparseIntArray) object).size() == 0) {
            return true;
        }
        // The SDK_INT test is evaluated first and short-circuits, so SparseLongArray is only
        // checked on API 18 or later; on older devices this line yields false.
        return Build.VERSION.SDK_INT >= 18 && object instanceof SparseLongArray && ((SparseLongArray) object).size() == 0;

    }

    /**
     * 判断对象是否不为空
     */
    private static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }
}
