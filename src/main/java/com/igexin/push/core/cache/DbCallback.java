package com.igexin.push.core.cache;

import android.database.sqlite.SQLiteDatabase;

/** A cache kept in the push database: told when the database is made, read when it opens, told when it closes. */
public interface DbCallback {
    void loadTasks(SQLiteDatabase db);

    void onCreate(SQLiteDatabase db);

    void onClose();
}
