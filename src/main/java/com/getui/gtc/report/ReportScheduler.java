/*
 * Holds the two report tasks, queues each one once on ScheduleQueue with the value 10000L, and
 * provides the sanitize helper that both tasks apply to every field.
 */
package com.getui.gtc.report;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReportScheduler {
    private static List<ScheduledTask> tasks;
    private static AtomicBoolean started;

    static {
        tasks = new ArrayList<>();
        started = new AtomicBoolean(false);
        tasks.add(new DeviceInfoTask());
        tasks.add(new AppInfoTask());
    }

    /**
     * getAndSet lets only the first caller, across threads, see false and queue the tasks; every
     * later call returns at once.
     */
    public static void start() {
        boolean alreadyStarted = started.getAndSet(true);
        if (alreadyStarted) return;
        for (ScheduledTask task : tasks) {
            ScheduleQueue.getInstance().addSchedule(task, 10000L);
        }
    }

    /**
     * Null and empty input both return an empty string, so callers can concatenate the result
     * without null checks. Otherwise every occurrence of one decoded substring is replaced.
     */
    public static String sanitize(String data) {
        String empty = "";

        if (TextUtils.isEmpty(data)) {
            return empty;
        }
        String search = StringDecoder._se_v1("");
        search = search.intern();
        if (data.contains(search)) {
            String replacement = StringDecoder._se_v1("");
            replacement = replacement.intern();
            data = data.replace(search, replacement);
        }
        return data;
    }
}
