package com.xiaomi.stats.upload;

import com.xiaomi.stats.model.CounterRecord;

final class AddCounterTask implements Runnable {
    private final StatsManager manager;
    private final CounterRecord record;

    AddCounterTask(StatsManager statsManager, CounterRecord counterRecord) {
        this.manager = statsManager;
        this.record = counterRecord;
    }

    @Override
    public final void run() {
        StatsManager.addCounterRecord(this.manager, this.record);
    }
}
