package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.CounterUploadJob;
import com.xiaomi.push.JobScheduler;

/** Runs the upload once soon after start when the last one is longer ago than the interval. */
final class InitialCounterUploadJob extends JobScheduler.Job {
    private final StatsManager manager;
    private final CounterUploadJob uploadJob;

    InitialCounterUploadJob(StatsManager statsManager, CounterUploadJob counterUploadJob) {
        this.manager = statsManager;
        this.uploadJob = counterUploadJob;
    }

    @Override
    public final String getJobName() {
        return StringDecoder.decodeString("").intern();
    }

    @Override
    public final void run() {
        StatsManager.getExecutor(this.manager).execute(this.uploadJob);
    }
}
