package com.ap.android.trunk.sdk.core.utils;

import android.content.ContentValues;

/**
 * 数据库辅助方法
 */
public final class DBUtils {

    /**
     * 按下标把列名与值组成 ContentValues
     */
    public static ContentValues buildContentValues(String[] columns, String[] values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length && i < values.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return contentValues;
    }
}
