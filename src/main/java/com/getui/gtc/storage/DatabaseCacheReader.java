/*
 * Reads one blob from an app-private SQLite database and turns it into a string. It returns null
 * whenever the database file is missing, no row matches, or an error is logged. DbHelper only
 * opens the existing file and defines no schema.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.crypto.CipherUtils;
import com.getui.gtc.crypto.CryptoUtils;
import com.getui.gtc.logging.GtcLog;

/**
 * 数据库缓存读取
 */
public final class DatabaseCacheReader {
  private static DbHelper helper;

  /**
   * Load the cached string from the database.
   *
   * @param context the context
   * @return the string
   */
  public static String loadFromDatabase(Context context) {
    // 判断是否有数据库缓存
    if (!(context.getDatabasePath(StringDecoder._se_v1("").intern()).exists())) {
      // Checking first keeps getReadableDatabase from creating an empty database file when none
      // exists.
      return null;
    }

    if (helper == null) {
      // The helper is created once from the first context seen and kept in the static field for
      // later calls.
      helper = new DbHelper(context);
    }
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      db = helper.getReadableDatabase();
      cursor = db.query(StringDecoder._se_v1("").intern(),
          new String[]{StringDecoder._se_v1("").intern()},
          StringDecoder._se_v1("").intern(),
          new String[]{StringDecoder._se_v1("").intern()}, null,
          null, null);
      // Only the first matching row and its first selected column are used.
      if (cursor != null && cursor.moveToNext()) {
        byte[] rv = cursor.getBlob(0);
        if (rv != null) {
          // The blob is passed to CipherUtils.encrypt with the hex digest of the package name as
          // key, and the returned bytes become the string.
          return new String(CipherUtils.encrypt(rv, CryptoUtils.digestHex(context.getPackageName())));
        }
      }
    } catch (Exception e) {
      GtcLog.warn(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }
    return null;
  }

  /**
   * 数据库操作Helper类
   */
  public static final class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context) {
      // With version 5, an older file goes through the empty onUpgrade unchanged. A newer file
      // makes the default onDowngrade throw, which loadFromDatabase catches before returning null.
      super(context, StringDecoder._se_v1("").intern(), null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }
}
