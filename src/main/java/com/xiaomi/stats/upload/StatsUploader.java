/*
 * Wires a RecordStore and a CacheController into the shared StatsManager, schedules periodic
 * uploads when PushEnv allows it, and accepts event and counter reports. A report is dropped when
 * it is null or when its config flag is off. Otherwise the add is queued on the manager's single
 * worker thread rather than done by the caller.
 */
package com.xiaomi.stats.upload;

import android.content.Context;
import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.PushEnv;
import com.xiaomi.cache.CacheController;
import com.xiaomi.cache.RecordStore;
import com.xiaomi.stats.model.CacheConfig;
import com.xiaomi.stats.model.CounterRecord;
import com.xiaomi.stats.model.EventRecord;

public final class StatsUploader {
    public static void start(Context context, CacheConfig cacheConfig, RecordStore recordStore, CacheController cacheController) {
        // Logs the process id and thread id of the thread that runs start.
        Logger.logInfo(new StringBuilder(StringDecoder.decodeString("").intern()).append(Process.myPid()).append(StringDecoder.decodeString("").intern()).append(Thread.currentThread().getId()).toString());
        StatsManager statsManager = StatsManager.getInstance(context);
        // From here on, getConfig returns this object instead of building its default, unless null
        // is passed.
        statsManager.config = cacheConfig;
        statsManager.eventUploader = recordStore;
        statsManager.counterUploader = cacheController;
        // Each store gets the manager's buffer map. The store fields are assigned first because
        // addEventRecord and addCounterRecord check them.
        recordStore.setRecords(statsManager.eventRecords);
        statsManager.counterUploader.setRecords(statsManager.counterRecords);
        // Both scheduling methods read config, which is why config is assigned before this point.
        if (PushEnv.canUpload(context)) {
            Logger.logInfo("");
            StatsManager statsManager2 = StatsManager.getInstance(context);
            StatsManager.getInstance(statsManager2.context).scheduleEventUpload();
            StatsManager.getInstance(statsManager2.context).scheduleCounterUpload();
        }
    }

    public static void reportEvent(Context context, EventRecord eventRecord) {
        if (eventRecord != null) {
            StatsManager statsManager = StatsManager.getInstance(context);
            // Event reports follow crashEnabled and counter reports follow perfEnabled, the same
            // flags that gate scheduleEventUpload and scheduleCounterUpload.
            if (statsManager.getConfig().crashEnabled) {
                statsManager.executor.execute(new AddEventTask(statsManager, eventRecord));
            }
        }
    }

    public static void reportCounter(Context context, CounterRecord counterRecord) {
        if (counterRecord != null) {
            StatsManager statsManager = StatsManager.getInstance(context);
            if (statsManager.getConfig().perfEnabled) {
                statsManager.executor.execute(new AddCounterTask(statsManager, counterRecord));
            }
        }
    }
}
