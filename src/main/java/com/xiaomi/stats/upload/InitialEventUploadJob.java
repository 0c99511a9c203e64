package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.EventUploadJob;
import com.xiaomi.push.JobScheduler;

/** Runs the upload once soon after start when the last one is longer ago than the interval. */
final class InitialEventUploadJob extends JobScheduler.Job {
    private final StatsManager manager;
    private final EventUploadJob uploadJob;

    InitialEventUploadJob(StatsManager statsManager, EventUploadJob eventUploadJob) {
        this.manager = statsManager;
        this.uploadJob = eventUploadJob;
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
