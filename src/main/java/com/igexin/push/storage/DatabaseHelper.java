/*
 * Opens the SQLite database at schema version 1 and ties its lifecycle to the config and task
 * stores. Creation builds the task store's tables, every open reloads settings and cached tasks,
 * and close releases both stores before the database itself. The query, update and delete helpers
 * turn a list of column names into an equality WHERE clause, whose placeholders take the caller's
 * values in the same order.
 */
package com.igexin.push.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.cache.TaskStore;

/** The push database: the stored settings and the cached tasks read it when it opens. */
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "push.db";

    public DatabaseHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TaskStore.getInstance().onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        ConfigStore.getInstance().load(db);
        TaskStore.getInstance().loadTasks(db);
    }

    @Override
    public synchronized void close() {
        ConfigStore.getInstance().release();
        TaskStore.getInstance().onClose();
        super.close();
    }

    /** Rows of a table whose columns equal the given values. */
    public Cursor query(String table, String[] columns, String[] values, String orderBy) {
        // Null columns go to SQLite, so every column of matching rows comes back; the columns
        // parameter only names the filter.
        return getReadableDatabase().query(table, null, where(columns), values, null, null, orderBy);
    }

    public int update(String table, ContentValues values, String[] columns, String[] args) {
        return getWritableDatabase().update(table, values, where(columns), args);
    }

    public int delete(String table, String[] columns, String[] values) {
        return getWritableDatabase().delete(table, where(columns), values);
    }

    /**
     * For {"a", "b"} this builds "a = ? AND b = ?"; null gives no clause, so the operation covers
     * every row of the table.
     */
    private static String where(String[] columns) {
        if (columns == null) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            where.append(where.length() == 0 ? "" : " AND ").append(column).append(" = ?");
        }
        return where.toString();
    }
}
