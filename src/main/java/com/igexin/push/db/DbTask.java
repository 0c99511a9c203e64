package com.igexin.push.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.log.LogUtil;
import com.igexin.push.core.DataManager;
import com.igexin.scheduler.Task;

/** A scheduler task that writes to the push database; {@code db} is the open database, {@code values} its row. */
public abstract class DbTask extends Task {
    public SQLiteDatabase db;
    public ContentValues values;

    public DbTask() {
        this(null);
    }

    public DbTask(ContentValues values) {
        this.values = values;
    }

    /** Opens the database; when it can't be opened {@code db} stays null and the task fails when it uses it. */
    @Override
    public void onPrepare() {
        try {
            db = DataManager.Holder.getInstance().dbHelper.getWritableDatabase();
        } catch (RuntimeException e) {
            LogUtil.log(e.toString());
        }
    }
}
