/*
 * Delayed job that, when the scheduler runs it, hands an EventFlushTask to the manager's
 * single-thread executor, but only if any events are still buffered.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.JobScheduler;

final class EventFlushJob extends JobScheduler.Job {
    public final StatsManager manager;

    public EventFlushJob(StatsManager statsManager) {
        this.manager = statsManager;
    }

    @Override
    public final String getJobName() {
        return StringDecoder.decodeString("").intern();
    }

    @Override
    public final void run() {
        // This checks the count again, since an earlier flush may already have emptied the buffer.
        if (StatsManager.getEventCount(this.manager) > 0) {
            StatsManager.getExecutor(this.manager).execute(new EventFlushTask(this));
        }
    }
}
