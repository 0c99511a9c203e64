/*
 * Clears feedback messages, stored records, the action handler's lists and the in-memory and
 * on-disk message cache in a single clear call. It also keeps a timestamp through setTimestamp and
 * reports itself expired once more than an hour has passed since then. lastTime starts at 0, so
 * isExpired is true until setTimestamp is called.
 */
package com.igexin.push.task2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.core.RecordStore;
import com.igexin.push.core.action.ActionHandler;
import com.igexin.push.core.notify.MessageCache;
import com.igexin.push.task3.Cleanable;
import com.igexin.sdk.main.FeedbackImpl;

public class ExpiryCleaner implements Cleanable {
    public static final String TAG = "com.igexin.push.e.c";
    /**
     * One hour: 1000 × 60 × 60 = 3,600,000 ms.
     */
    private static final long EXPIRY_MILLIS = 1000L * 60 * 60;
    public long lastTime = 0;

    @Override
    public final void clear() {
        Object[] args = new Object[0];
        LogUtil.logFormat(StringDecoder._se_v1("")
                .intern(), args);
        FeedbackImpl.getInstance().clearFeedbackMessage();
        RecordStore.getInstance().purgeExpired();
        // Called after purgeExpired, so the save comes after the purge.
        RecordStore.getInstance().saveRecords();
        ActionHandler.clearPending();
        ActionHandler.clearQueued();
        ActionHandler.clearPending();
        ActionHandler.clearFinished();
        MessageCache.getInstance().clearMemory();
        MessageCache.getInstance().clearDisk();
    }

    @Override
    public final void setTimestamp(long timestamp) {
        lastTime = timestamp;
    }

    /**
     * True once more than an hour has passed since the stored timestamp.
     */
    @Override
    public final boolean isExpired() {
        // Strictly greater than: with lastTime = 1,000,000, it is expired only once the clock
        // passes 4,600,000, and exactly one hour later is not yet expired.
        return System.currentTimeMillis() - lastTime > EXPIRY_MILLIS;
    }

}
