/*
 * Keeps one background handler thread, created on first getInstance, and posts tasks to it either
 * at once or after a delay. All tasks run one at a time on that single thread.
 */
package com.getui.gtc.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread that runs scheduled work in order.
 */
public final class ScheduleQueue {
    private final Handler handler;

    private ScheduleQueue() {
        HandlerThread thread = new HandlerThread("gtc-schedule");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ScheduleQueue getInstance() {
        return Holder.INSTANCE;
    }

    public void addSchedule(Runnable task) {
        handler.post(task);
    }

    public void addSchedule(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the thread starts then and
     * exactly once.
     */
    private static final class Holder {
        private static final ScheduleQueue INSTANCE = new ScheduleQueue();
    }
}
