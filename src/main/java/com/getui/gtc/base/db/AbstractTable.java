package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table of an {@link AbstractDb}; subclasses give its name and create statement.
 */
public abstract class AbstractTable {
    AbstractDb db;

    public abstract String createSql();

    public abstract String getTableName();

    /** Loads the rows a subclass keeps in memory; called once the database is open. */
    public void initCache() {
    }

    public final SQLiteDatabase getReadableDatabase() {
        return db.getReadableDatabase();
    }

    public final SQLiteDatabase getWritableDatabase() {
        return db.getWritableDatabase();
    }

    /** Inserts or replaces a row; -1 on failure. */
    public final long replace(String nullColumnHack, ContentValues values) {
        try {
            return getWritableDatabase().replace(getTableName(), nullColumnHack, values);
        } catch (Exception e) {
            return -1;
        }
    }

    public final Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }
}
