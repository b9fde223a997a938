/*
 * Wraps SQLiteOpenHelper access for table reads, inserts and deletes that match columns by
 * equality. Queries and deletes build their WHERE clause through where, which turns key names into
 * "key = ?" terms joined by AND. The values travel separately as bound arguments in the same
 * order. Each call opens the database from the helper and logs any failure through LogUtils. It
 * then returns an empty result or nothing, rather than throwing.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库辅助方法
 */
public final class DBUtils {

    /**
     * 按下标把列名与值组成 ContentValues
     */
    public static ContentValues buildContentValues(String[] columns, String[] values) {
        // Pairs stop at the shorter array, so three columns with two values give two entries; a
        // repeated column keeps the later value.
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length && i < values.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return contentValues;
    }

    /**
     * Every row of the table, each as column name to value; empty when the table cannot be read.
     */
    public static List<Map<String, String>> queryTable(Context context, SQLiteOpenHelper helper, String table) {
        return queryTableWithWhere(context, helper, table, new String[0], new String[0]);
    }

    /**
     * The rows whose columns {@code keys} hold {@code values}.
     */
    public static List<Map<String, String>> queryTableWithWhere(Context context, SQLiteOpenHelper helper, String table,
                                                                String[] keys, String[] values) {
        List<Map<String, String>> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            // With no keys, both selection and arguments are null, which reads the whole table;
            // otherwise values[i] binds to keys[i].
            cursor = helper.getReadableDatabase().query(table, null, where(keys), keys.length == 0 ? null : values,
                    null, null, null);
            // Rows read before a failure stay in the list, since the catch below only logs.
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            LogUtils.w(DBUtils.class.getSimpleName(), table, e);
        } finally {
            // The cursor is null only when opening the database or running the query failed before
            // it was assigned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    public static void doInsert(Context context, SQLiteOpenHelper helper, String table, ContentValues values) {
        try {
            helper.getWritableDatabase().insert(table, null, values);
        } catch (Exception e) {
            LogUtils.w(DBUtils.class.getSimpleName(), table, e);
        }
    }

    public static void del(Context context, SQLiteOpenHelper helper, String table, String[] keys, String[] values) {
        try {
            // Empty keys give a null WHERE clause, which SQLiteDatabase.delete applies to every
            // row of the table.
            helper.getWritableDatabase().delete(table, where(keys), keys.length == 0 ? null : values);
        } catch (Exception e) {
            LogUtils.w(DBUtils.class.getSimpleName(), table, e);
        }
    }

    private static String where(String[] keys) {
        if (keys.length == 0) {
            // Null tells the query and delete calls to apply no filter at all.
            return null;
        }
        StringBuilder where = new StringBuilder();
        for (String key : keys) {
            // The separator goes only between terms, so keys {"a","b"} give "a = ? AND b = ?".
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(key).append(" = ?");
        }
        return where.toString();
    }
}
