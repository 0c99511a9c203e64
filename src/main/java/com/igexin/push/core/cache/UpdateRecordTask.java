/*
 * Queued DbTask that, when the scheduler runs execute, updates the row matching recordId with the
 * ContentValues given at construction; TaskStore.updateRecord builds it with the entry's new send
 * time and count.
 */
package com.igexin.push.core.cache;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.db.DbTask;

public final class UpdateRecordTask
        extends DbTask {
    public final TaskStore owner;
    public final long recordId;

    public UpdateRecordTask(TaskStore owner, ContentValues cv, long recordId) {
        super(cv);
        this.owner = owner;
        this.recordId = recordId;
    }

    @Override
    public final void execute() {
        String whereClause = StringDecoder._se_v1("").intern();
        String[] whereArgs = {String.valueOf(this.recordId)};
        this.db.update(StringDecoder._se_v1("").intern(), this.values, whereClause, whereArgs);
    }
}
