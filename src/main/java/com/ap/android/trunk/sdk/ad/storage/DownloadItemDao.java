/*
 * Keeps download records in a SQLite database through a lazily created, process-wide
 * SQLiteOpenHelper. The table is created from CREATE_TABLE_SQL when the database file is first
 * opened. Reads go through DBUtils, which returns rows as column-to-value maps; these are copied
 * into DownloadItem objects. delete() removes a row by the item's id, so it needs an item that
 * came from a query.
 */
package com.ap.android.trunk.sdk.ad.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DownloadItemDao extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

  private static final String COLUMN_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
  public static final String TABLE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
  public static final String CREATE_TABLE_SQL = StringDecoder.decode(new byte[]{}, new byte[]{});
  private static final int DATABASE_VERSION = 1;
  private static DownloadItemDao instance = null;

  /**
   * Synchronized so that concurrent first calls build only one helper. Returns null while
   * APCore.getContext() is null; a later call then tries again.
   */
  public static synchronized DownloadItemDao getInstance() {
    if (null == instance) {
      if (APCore.getContext() == null) {
        return instance;
      }
      instance = new DownloadItemDao(APCore.getContext());
    }
    return instance;
  }

  private DownloadItemDao(Context context) {
    super(context, StringDecoder.decode(new byte[]{}, new byte[]{}), null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // SQLiteOpenHelper calls this only when the database does not exist yet.
    db.execSQL(CREATE_TABLE_SQL);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  public List<DownloadItem> queryAll() {
    // Each map holds one row keyed by column name. Seven fields are copied into the item, leaving
    // tag and downloadingUrls null.
    List<Map<String, String>> result_list = DBUtils.queryTable(APCore.getContext(), this, TABLE_NAME);
    List<DownloadItem> ret = new ArrayList<>();
    for (Map<String, String> map : result_list) {
      DownloadItem item = new DownloadItem();
      item.id = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.filePath = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.packageName = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.downloadId = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.extraInfo = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.fileName = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.adId = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      ret.add(item);
    }
    return ret;
  }

  private void insert(DownloadItem item) {
    DBUtils.doInsert(APCore.getContext(), this, TABLE_NAME, DBUtils.buildContentValues(new String[]{}, new String[]{item.filePath, item.packageName, item.downloadId, item.extraInfo, item.fileName, item.adId}));
  }

  public void delete(DownloadItem df){
    // Matches a single key column against df.id, which is set only on items returned by queryAll
    // or queryByKey.
    DBUtils.del(APCore.getContext(), this, TABLE_NAME, new String[]{StringDecoder.decode(new byte[]{}, new byte[]{})}, new String[]{df.id});
  }

  public List<DownloadItem> queryByKey(String key) {
    // Copies rows into items the same way as queryAll, limited to rows whose key column equals
    // key; an empty result gives an empty list.
    List<Map<String, String>> result_list = DBUtils.queryTableWithWhere(APCore.getContext(), this, TABLE_NAME, new String[]{StringDecoder.decode(new byte[]{}, new byte[]{})}, new String[]{key});
    List<DownloadItem> ret = new ArrayList<>();
    for (Map<String, String> map : result_list) {
      DownloadItem item = new DownloadItem();
      item.id = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.filePath = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.packageName = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.downloadId = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.extraInfo = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.fileName = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      item.adId = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
      ret.add(item);
    }
    return ret;
  }
}
