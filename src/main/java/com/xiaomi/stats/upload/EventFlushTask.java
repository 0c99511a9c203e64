package com.xiaomi.stats.upload;

final class EventFlushTask implements Runnable {
    private final EventFlushJob job;

    EventFlushTask(EventFlushJob eventFlushJob) {
        this.job = eventFlushJob;
    }

    @Override
    public final void run() {
        StatsManager.flushEventsOf(this.job.manager);
    }
}
