package com.xiaomi.stats.upload;

import com.xiaomi.stats.model.EventRecord;

final class AddEventTask implements Runnable {
    private final StatsManager manager;
    private final EventRecord record;

    AddEventTask(StatsManager statsManager, EventRecord eventRecord) {
        this.manager = statsManager;
        this.record = eventRecord;
    }

    @Override
    public final void run() {
        StatsManager.addEventRecord(this.manager, this.record);
    }
}
