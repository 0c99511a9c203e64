package com.xiaomi.stats.upload;

final class CounterFlushTask implements Runnable {
    private final CounterFlushJob job;

    CounterFlushTask(CounterFlushJob counterFlushJob) {
        this.job = counterFlushJob;
    }

    @Override
    public final void run() {
        StatsManager.flushCountersOf(this.job.manager);
    }
}
