package com.igexin.push.core.cache;

import android.database.sqlite.SQLiteDatabase;

/** A store kept in the push database: read when the database opens, written back, let go when it closes. */
public interface StoreHandler {
    void load(SQLiteDatabase db);

    void save(SQLiteDatabase db);

    void release();
}
