package com.getui.gtc.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A database named by {@link #getDbName()} holding the tables handed to {@link #init}.
 */
public abstract class AbstractDb {
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    /** Opens the database, creates the tables that are new and loads each table's cache. */
    public final void init(Context context, final AbstractTable... tables) {
        helper = new SQLiteOpenHelper(context, getDbName(), null, getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (AbstractTable table : tables) {
                    db.execSQL(table.createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        for (AbstractTable table : tables) {
            table.db = this;
            table.initCache();
        }
    }

    public final SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public final SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }
}
