/*
 * Stores analytics events as rows of uuid and content, in named tables of a SQLite file at a path
 * the caller supplies. Callers get an instance from init, call open to attach the connection, then
 * call createTableIfNotExist before inserting, querying or deleting by table name. The public data
 * methods do nothing, or return an empty list, while the connection is null or closed, so calls
 * made before a successful open have no effect. Query rows are turned into EventEntity lists by
 * queryAllEventFromCursor, and the table-listing helper backs the existence and count checks.
 */
package com.ap.android.trunk.sdk.core.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.DBUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class EventDB extends SQLiteOpenHelper {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String COLUMN_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String COLUMN_EVENT_UUID = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String COLUMN_EVENT_CONTENT = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final int DB_VERSION = 1;
    /**
     * Set only by the private constructor, so an instance built with the public four-argument
     * constructor keeps it null, and open() then logs an error and returns.
     */
    private String dbFullPath;
    /**
     * The one connection every query and delete uses; only open() assigns it.
     */
    private SQLiteDatabase sqLiteDatabase;

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Passes the full path as the helper's database name, with APCore's context and version 1.
     */
    private EventDB(String dbFullPath) {
        this(APCore.getContext(), dbFullPath, null, DB_VERSION);
        this.dbFullPath = dbFullPath;
    }

    public EventDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns null for a null or empty path; the instance it returns is not opened yet.
     */
    public static EventDB init(String dbFullPath) {
        if (TextUtils.isEmpty(dbFullPath)) {
            return null;
        }
        return new EventDB(dbFullPath);
    }

    public void createTableIfNotExist(String tableName) {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen() && !TextUtils.isEmpty(tableName)) {
            // The statement is built by splicing decoded fragments around the table name and the
            // three column names, with the table name inserted as given.
            String sql = StringDecoder.decode(new byte[]{}, new byte[]{}) + tableName
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + COLUMN_ID
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + COLUMN_EVENT_UUID
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + COLUMN_EVENT_CONTENT
                    + StringDecoder.decode(new byte[]{}, new byte[]{});
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + tableName + StringDecoder.decode(new byte[]{}, new byte[]{}) + sql);
            sqLiteDatabase.execSQL(sql);
        }
    }

    public void open() {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (TextUtils.isEmpty(dbFullPath)) {
            LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        try {
            // Opens the file at the path directly; the helper's getWritableDatabase is used only
            // if the returned handle reports that it is not open.
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dbFullPath, null);
            if (!sqLiteDatabase.isOpen()) {
                sqLiteDatabase = getWritableDatabase();
            }
        } catch (Throwable e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    public void insertEvent(String tableName, String uuid, String content) {
        // Needs a non-empty uuid and content, while tableName is not checked.
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
        // value is not read here.
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen() && !TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(content)) {
            ContentValues values = DBUtils.buildContentValues(new String[]{COLUMN_EVENT_UUID, COLUMN_EVENT_CONTENT},
                    new String[]{uuid, content});
            sqLiteDatabase.insert(tableName, null, values);
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + tableName + StringDecoder.decode(new byte[]{}, new byte[]{}) + uuid);
        }
    }

    public LinkedList<EventEntity> queryEvents(String tableName, int afterId, int count) {
        LinkedList<EventEntity> list = new LinkedList<>();
        // Returns an empty list, never null, when the connection is missing or either argument is
        // negative. afterId is the only bound selection argument and count becomes the LIMIT text;
        // for example afterId 10 and count 5 give at most 5 rows, and count 0 gives none.
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen() && (count >= 0) && (afterId >= 0)) {
            Cursor cursor = sqLiteDatabase.query(tableName, null, StringDecoder.decode(new byte[]{}, new byte[]{}),
                    new String[]{String.valueOf(afterId)}, null, null,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    String.valueOf(count));
            // The list is in reverse cursor order, because queryAllEventFromCursor prepends each
            // row.
            list.addAll(queryAllEventFromCursor(cursor));
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + tableName + StringDecoder.decode(new byte[]{}, new byte[]{}) + afterId + StringDecoder.decode(new byte[]{}, new byte[]{}) + count + StringDecoder.decode(new byte[]{}, new byte[]{}) + list.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + list);
        }
        return list;
    }

    /**
     * The returned cursor belongs to the caller, who must close it. This method needs a successful
     * open() first, because it has no null or open check.
     */
    Cursor queryEvent(String tableName, String uuid) {
        return sqLiteDatabase.query(tableName, null, StringDecoder.decode(new byte[]{}, new byte[]{}), new String[]{uuid}, null, null, null);
    }

    public void deleteEvent(String tableName, String uuid, String eventName) {
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            return;
        }
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // eventName is used only in the log line; rowsAffected is 0 when no row matches.
        int rowsAffected = sqLiteDatabase.delete(tableName, StringDecoder.decode(new byte[]{}, new byte[]{}),
                new String[]{uuid});
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + tableName + StringDecoder.decode(new byte[]{}, new byte[]{}) + eventName + StringDecoder.decode(new byte[]{}, new byte[]{}) + uuid + StringDecoder.decode(new byte[]{}, new byte[]{}) + rowsAffected);
    }

    public void deleteEvents(String tableName, String[] uuids, String eventName) {
        if (!(sqLiteDatabase == null || !sqLiteDatabase.isOpen())) {
            if (uuids != null && uuids.length != 0) {
                // The joined uuid string goes straight into the where clause with no bound
                // arguments, so its format from StringUtils.joinStrings must fit the fragments
                // around it.
                String uuidStr = StringUtils.joinStrings(uuids);
                int rowsAffected = sqLiteDatabase.delete(tableName,
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                                + uuidStr
                                + StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + tableName + StringDecoder.decode(new byte[]{}, new byte[]{}) + uuids.length + StringDecoder.decode(new byte[]{}, new byte[]{}) + eventName + StringDecoder.decode(new byte[]{}, new byte[]{}) + rowsAffected + StringDecoder.decode(new byte[]{}, new byte[]{}) + Arrays.toString(uuids));
            }
        }
    }

    @Override
    public void close() {
        // super.close() is not called. When open() fell back to getWritableDatabase, that handle
        // is the one stored in the field and closed here.
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }

    /**
     * getColumnIndex returns -1 for a missing column, so getString then throws; the error is
     * logged and the rows read so far are returned. The finally block always closes the cursor.
     * Each row is prepended, so rows A, B, C become C, B, A.
     */
    private LinkedList<EventEntity> queryAllEventFromCursor(Cursor cursor) {
        LinkedList<EventEntity> list = new LinkedList<EventEntity>();
        if (cursor != null) {
            try {
                int uuidIndex = cursor.getColumnIndex(COLUMN_EVENT_UUID);
                int contentIndex = cursor.getColumnIndex(COLUMN_EVENT_CONTENT);
                int idIndex = cursor.getColumnIndex(COLUMN_ID);
                while (cursor.moveToNext()) {
                    String uuid = cursor.getString(uuidIndex);
                    String content = cursor.getString(contentIndex);
                    int id = cursor.getInt(idIndex);
                    EventEntity entity = new EventEntity();
                    entity.setUuid(uuid);
                    entity.setContent(content);
                    entity.setIndex(id);
                    list.addFirst(entity);
                }
            } catch (Throwable e) {
                LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    boolean isTableExist(String tableName) {
        List<String> tableList = getTableList();
        if (tableList.size() == 0) {
            return false;
        }
        return tableList.contains(tableName);
    }

    /**
     * List.remove(Object) drops only the first match and does nothing when the name is absent. For
     * example, tables x, y and z with one of them equal to the first decoded name give 2.
     */
    int getTableCount() {
        List<String> tableList = getTableList();
        tableList.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (tableList.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            tableList.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return tableList.size();
    }

    /**
     * Keeps the first column of each row of a decoded raw query. On an exception the list is
     * partial, and the method needs the connection to be open.
     */
    private List<String> getTableList() {
        Cursor cursor = sqLiteDatabase.rawQuery(StringDecoder.decode(new byte[]{}, new byte[]{}),
                null);
        List<String> tableList = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    tableList.add(cursor.getString(0));
                }
            } catch (Throwable e) {
                LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            } finally {
                cursor.close();
            }
        }
        return tableList;
    }
}
