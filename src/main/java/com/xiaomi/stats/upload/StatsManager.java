/*
 * A single shared collector that buffers event and counter records in two maps, flushes them to
 * their stores once enough build up or after a delay, and schedules periodic upload jobs.
 * StatsUploader.start must run first: it sets config and the two stores and hands each store its
 * map. Until then, addEventRecord and addCounterRecord drop records. StatsUploader queues reports
 * as tasks on the single-thread executor. getConfig supplies a default configuration if none was
 * set.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.AppInfo;
import com.xiaomi.push.CounterUploadJob;
import com.xiaomi.push.EventUploadJob;
import com.xiaomi.push.IdGenerator;
import com.xiaomi.push.JobScheduler;
import com.xiaomi.push.PrefStore;
import com.xiaomi.push.SystemInfo;
import com.xiaomi.cache.CacheController;
import com.xiaomi.stats.cache.RecordSink;
import com.xiaomi.cache.RecordStore;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.CacheConfig;
import com.xiaomi.stats.model.CounterRecord;
import com.xiaomi.stats.model.EventRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsManager {
    private static volatile StatsManager instance = null;
    /**
     * Delay passed to the scheduler for flush jobs: 30 when SystemInfo.useLongDelay() is true,
     * otherwise 10.
     */
    private static final int jobDelay = SystemInfo.useLongDelay() ? 30 : 10;
    public CacheConfig config;
    public String appVersion;
    public Context context;
    public CacheController counterUploader;
    /**
     * Counters grouped by an outer key and then an inner key. StatsUploader.start hands this map
     * to the counter store, and sumCounters reads it to decide when to flush.
     */
    public HashMap<String, HashMap<String, BaseRecord>> counterRecords = new HashMap<>();
    /**
     * Event lists keyed by name. StatsUploader.start hands this map to the event store, and
     * countEvents reads it to decide when to flush.
     */
    public HashMap<String, ArrayList<BaseRecord>> eventRecords = new HashMap<>();
    public RecordStore eventUploader;
    /**
     * One worker thread, so queued tasks run in submission order and never overlap.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    private StatsManager(Context context) {
        this.context = context;
    }

    /**
     * These static accessors let the flush jobs and tasks in this package reach private members.
     */
    public static int getEventCount(StatsManager statsManager) {
        return statsManager.countEvents();
    }

    public static void addEventRecord(StatsManager statsManager, EventRecord eventRecord) {
        // Before StatsUploader.start sets the store, this field is null and the record is dropped.
        RecordSink sink = statsManager.eventUploader;
        if (sink != null) {
            sink.add(eventRecord);
            // Flush once ten records are pending, otherwise flush later
            if (statsManager.countEvents() >= 10) {
                statsManager.flushEvents();
                // After an immediate flush, this cancels a scheduled job by name and returns, so
                // no new delayed flush is queued.
                JobScheduler.getInstance(statsManager.context).cancel(StringDecoder.decodeString("").intern());
                return;
            }
            // Each add below the threshold schedules another EventFlushJob, and that job checks
            // the count again before it flushes.
            statsManager.scheduleJob(new EventFlushJob(statsManager), jobDelay);
        }
    }

    public static void addCounterRecord(StatsManager statsManager, CounterRecord counterRecord) {
        // Before StatsUploader.start sets the store, this field is null and the record is dropped.
        RecordSink sink = statsManager.counterUploader;
        if (sink != null) {
            sink.add(counterRecord);
            // Flush once the counter total reaches ten, otherwise flush later
            if (statsManager.sumCounters() >= 10) {
                // The threshold applies to the sum from sumCounters, not to the number of records,
                // so one record can be enough to trigger a flush.
                statsManager.flushCounters();
                JobScheduler.getInstance(statsManager.context).cancel(StringDecoder.decodeString("").intern());
                return;
            }
            statsManager.scheduleJob(new CounterFlushJob(statsManager), jobDelay);
        }
    }

    public static void flushEventsOf(StatsManager statsManager) {
        statsManager.flushEvents();
    }

    public static ExecutorService getExecutor(StatsManager statsManager) {
        return statsManager.executor;
    }

    public static int getCounterTotal(StatsManager statsManager) {
        return statsManager.sumCounters();
    }

    public static void flushCountersOf(StatsManager statsManager) {
        statsManager.flushCounters();
    }

    /**
     * Adds up the list sizes across all event names, counting null lists as zero. Example: lists
     * of 3 and 7 give 10, which reaches the flush threshold.
     */
    private int countEvents() {
        HashMap<String, ArrayList<BaseRecord>> hashMap = this.eventRecords;
        int i = 0;
        if (hashMap != null) {
            for (String eventName : hashMap.keySet()) {
                ArrayList<BaseRecord> arrayList = this.eventRecords.get(eventName);
                i += arrayList != null ? arrayList.size() : 0;
            }
        }
        return i;
    }

    /**
     * Any exception from the store, including the one raised when the store is still null, is
     * logged with its message and not rethrown.
     */
    private void flushCounters() {
        try {
            this.counterUploader.flush();
        } catch (Exception e) {
            Logger.logError(new StringBuilder(StringDecoder.decodeString("").intern()).append(e.getMessage()).toString());
        }
    }

    private void flushEvents() {
        try {
            this.eventUploader.flush();
        } catch (Exception e) {
            Logger.logError(new StringBuilder(StringDecoder.decodeString("").intern()).append(e.getMessage()).toString());
        }
    }

    /**
     * Double-checked locking on the volatile field creates one instance. The first context passed
     * is kept and later contexts are ignored.
     */
    public static StatsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager(context);
                }
            }
        }
        return instance;
    }

    private void scheduleJob(JobScheduler.Job job, int i) {
        JobScheduler.getInstance(this.context).schedule(job, i);
    }

    /**
     * Adds the durationMs of every CounterRecord across both map levels, casting to int at each
     * step. Records of other types and null inner maps are skipped. Example: durations 4 and 6
     * give 10.
     */
    private int sumCounters() {
        HashMap<String, HashMap<String, BaseRecord>> hashMap = this.counterRecords;
        int i = 0;
        if (hashMap != null) {
            for (String counterName : hashMap.keySet()) {
                HashMap<String, BaseRecord> records = this.counterRecords.get(counterName);
                if (records != null) {
                    for (String key : records.keySet()) {
                        BaseRecord baseRecord = records.get(key);
                        if (baseRecord instanceof CounterRecord) {
                            i = (int) (i + ((CounterRecord) baseRecord).durationMs);
                        }
                    }
                }
            }
        }
        return i;
    }

    /**
     * If StatsUploader.start has not set a config, this builds a default: enabled, package from
     * AppInfo, 1048576 bytes, crash and perf off, both intervals 86400. The method is
     * synchronized, so concurrent first calls produce one config.
     */
    public final synchronized CacheConfig getConfig() {
        if (this.config == null) {
            Context context = this.context;
            CacheConfig.Builder builder = new CacheConfig.Builder().setEnabled(true);
            builder.packageName = AppInfo.getPackageName(context);
            builder.maxBytes = 1048576;
            CacheConfig.Builder builder2 = builder.setCrashEnabled(false);
            builder2.uploadInterval = 86400;
            CacheConfig.Builder builder3 = builder2.setPerfEnabled(false);
            builder3.perfInterval = 86400;
            this.config = builder3.build(context);
        }
        return this.config;
    }

    /**
     * Fills in an event with the given content, the current time, code 5001, a name from
     * IdGenerator.generate(6), platform 1000 and sdk 1001. It sets model to this context's package
     * name and region to appVersion, which is null unless it has been assigned.
     */
    public final EventRecord createEventRecord(String str) {
        EventRecord eventRecord = new EventRecord();
        eventRecord.content = str;
        eventRecord.timestamp = System.currentTimeMillis();
        eventRecord.eventCode = 5001;
        eventRecord.eventName = IdGenerator.generate(6);
        eventRecord.platform = 1000;
        eventRecord.sdkVersion = 1001;
        eventRecord.appPackage = StringDecoder.decodeString("").intern();
        eventRecord.model = this.context.getPackageName();
        eventRecord.region = this.appVersion;
        return eventRecord;
    }

    public final void scheduleCounterUpload() {
        // Counter uploads are scheduled only when perf is enabled.
        if (!getInstance(this.context).getConfig().perfEnabled) {
            return;
        }
        CounterUploadJob counterUploadJob = new CounterUploadJob(this.context);
        // Interval in seconds, at least 30 minutes
        int interval = (int) getInstance(this.context).getConfig().perfInterval;
        // For example, a configured 600 is raised to 1800.
        if (interval < 1800) {
            interval = 1800;
        }
        long lastTime = PrefStore.getInstance(this.context).getLong(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        // If more time than the interval (converted to milliseconds) has passed since the stored
        // last-upload time, a one-off InitialCounterUploadJob runs after a delay of 15, so an
        // overdue upload does not wait a full period.
        if (System.currentTimeMillis() - lastTime > interval * 1000) {
            JobScheduler.getInstance(this.context).schedule(new InitialCounterUploadJob(this, counterUploadJob), 15);
        }
        synchronized (StatsManager.class) {
            // This runs under the class lock. If schedulePeriodic returns false, a job is
            // cancelled by name and schedulePeriodic is called once more.
            if (!JobScheduler.getInstance(this.context).schedulePeriodic(counterUploadJob, interval, 0)) {
                JobScheduler.getInstance(this.context).cancel(StringDecoder.decodeString("").intern());
                JobScheduler.getInstance(this.context).schedulePeriodic(counterUploadJob, interval, 0);
            }
        }
    }

    public final void scheduleEventUpload() {
        // Follows the same steps as scheduleCounterUpload, but it is gated on crashEnabled, uses
        // uploadInterval, and starts its first job after a delay of 10.
        if (!getInstance(this.context).getConfig().crashEnabled) {
            return;
        }
        EventUploadJob eventUploadJob = new EventUploadJob(this.context);
        // Interval in seconds, at least 30 minutes
        int interval = (int) getInstance(this.context).getConfig().uploadInterval;
        if (interval < 1800) {
            interval = 1800;
        }
        long lastTime = PrefStore.getInstance(this.context).getLong(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        if (System.currentTimeMillis() - lastTime > interval * 1000) {
            JobScheduler.getInstance(this.context).schedule(new InitialEventUploadJob(this, eventUploadJob), 10);
        }
        synchronized (StatsManager.class) {
            if (!JobScheduler.getInstance(this.context).schedulePeriodic(eventUploadJob, interval, 0)) {
                JobScheduler.getInstance(this.context).cancel(StringDecoder.decodeString("").intern());
                JobScheduler.getInstance(this.context).schedulePeriodic(eventUploadJob, interval, 0);
            }
        }
    }
}
