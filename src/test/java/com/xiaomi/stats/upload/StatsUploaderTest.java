/*
 * Exercises StatsUploader and the StatsManager singleton it feeds. Reports are handled on the
 * manager's executor, kept in per-key in-memory maps and flushed once their tracked total reaches
 * ten. Starting the uploader also schedules a periodic upload of cached files. Each test resets
 * the singleton by reflection, switches events and counters on or off through CacheConfig, and
 * waits for the executor before reading the manager's fields. The last test moves the Robolectric
 * clock across a day to fire the scheduled upload.
 */
package com.xiaomi.stats.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.cache.CacheManager;
import com.xiaomi.cache.RecordCache;
import com.xiaomi.push.PrefStore;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.CacheConfig;
import com.xiaomi.stats.model.CounterRecord;
import com.xiaomi.stats.model.EventRecord;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class StatsUploaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshManager() throws Exception {
        // Clearing the static instance field before each test stops a manager started by an
        // earlier test, with its records and config, from leaking into this one.
        Field instance = StatsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private StatsManager start(boolean events, boolean counters) {
        // Event reporting and counter reporting are enabled separately, so each test picks the
        // pair it needs.
        CacheConfig.Builder builder = new CacheConfig.Builder().setCrashEnabled(events).setPerfEnabled(counters);
        StatsUploader.start(app, builder.build(app), new RecordCache(app), new CacheManager(app));
        return StatsManager.getInstance(app);
    }

    private static void drain(StatsManager manager) throws Exception {
        // Waiting on an empty task queued behind the reports lets the test read the manager's maps
        // after the earlier reports are handled.
        manager.executor.submit(() -> { }).get();
    }

    private static EventRecord event(int platform) {
        EventRecord record = new EventRecord();
        record.platform = platform;
        record.content = "c";
        return record;
    }

    private static CounterRecord counter(int code, long value, long time) {
        CounterRecord record = new CounterRecord();
        record.platform = 1000;
        record.appPackage = "p";
        record.count = code;
        record.durationMs = value;
        record.timestamp = time;
        return record;
    }

    @Test
    public void eventsWaitInMemoryUntilTenThenAreFlushed() throws Exception {
        StatsManager manager = start(true, false);
        // Nine events alternate between platforms: i = 0, 2, 4, 6, 8 gives five for 1000 and four
        // for 1001, one short of the flush threshold.
        for (int i = 0; i < 9; i++) {
            StatsUploader.reportEvent(app, event(i % 2 == 0 ? 1000 : 1001));
        }
        drain(manager);
        assertEquals(9, StatsManager.getEventCount(manager));
        // Events are grouped under their platform written as a string key.
        assertEquals(5, manager.eventRecords.get("1000").size());
        // The tenth event brings the count to ten, which flushes every group and resets the count
        // to zero.
        StatsUploader.reportEvent(app, event(1000));
        drain(manager);
        assertEquals(0, StatsManager.getEventCount(manager));
    }

    @Test
    public void eventsAreDroppedWhileEventReportingIsOff() throws Exception {
        // Counters are on and events off, so the event is discarded instead of queued.
        StatsManager manager = start(false, true);
        StatsUploader.reportEvent(app, event(1000));
        drain(manager);
        assertEquals(0, StatsManager.getEventCount(manager));
    }

    @Test
    public void countersMergePerKeyAndAreFlushedAtATotalOfTen() throws Exception {
        StatsManager manager = start(false, true);
        // Both code 7 reports share a key and merge, while code 8 sits under another key. The
        // merged entry sums durations 3 + 4 = 7 and timestamps 100 + 50 = 150. The tracked total
        // is the summed values 3 + 4 + 2 = 9.
        StatsUploader.reportCounter(app, counter(7, 3, 100));
        StatsUploader.reportCounter(app, counter(7, 4, 50));
        StatsUploader.reportCounter(app, counter(8, 2, 10));
        drain(manager);
        HashMap<String, BaseRecord> merged = manager.counterRecords.values().iterator().next();
        assertEquals(2, merged.size());
        CounterRecord seven = (CounterRecord) merged.values().stream().filter(r -> ((CounterRecord) r).count == 7).findFirst().get();
        assertEquals(7, seven.durationMs);
        assertEquals(150, seven.timestamp);
        assertEquals(9, StatsManager.getCounterTotal(manager));
        // A value of 1 lifts the total to 10, which triggers the flush and leaves 0.
        StatsUploader.reportCounter(app, counter(8, 1, 10));
        drain(manager);
        assertEquals(0, StatsManager.getCounterTotal(manager));
    }

    @Test
    public void startUploadsTheEventCacheEveryInterval() throws Exception {
        long before = System.currentTimeMillis();
        // A cache file one byte over 5 MiB is planted in the external files directory before
        // start, so the scheduled upload will find it.
        File stale = new File(app.getExternalFilesDir(""), "stale-cache");
        try (RandomAccessFile file = new RandomAccessFile(stale, "rw")) {
            file.setLength(5 * 1024 * 1024 + 1);
        }
        start(true, false);
        // 86399 seconds is one second short of a day; the file still exists afterwards, so the
        // upload has not fired yet.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(86399));
        Thread.sleep(300);
        assertTrue(stale.exists());
        // Two more seconds pass the one-day mark, and the loop below polls for up to five seconds
        // for the upload to remove the file.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        for (int i = 0; i < 50 && stale.exists(); i++) {
            Thread.sleep(100);
        }
        // an oversize cache file is not read: one event naming it is sent instead
        assertTrue(ShadowLog.getLogsForTag("ReportChannel").stream().anyMatch(log -> log.msg.contains("stale-cache")));
        // The upload stores a time in PrefStore; polling until it reaches the test's start time
        // shows that the run completed.
        for (int i = 0; i < 50 && PrefStore.getInstance(app).getLong("", "") < before; i++) {
            Thread.sleep(100);
        }
        assertTrue(PrefStore.getInstance(app).getLong("", "") >= before);
    }
}
