package com.igexin.scheduler;

import com.igexin.base.core.scheduler.api.Dispatchable;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Units waiting to be handed to the scheduler's handlers, in arrival order. */
public final class PendingQueue {
    private final ConcurrentLinkedQueue<Dispatchable> items = new ConcurrentLinkedQueue<>();
    /** Set from a connect/disconnect event until the next ack is dispatched. */
    public volatile boolean held;

    public boolean offer(Dispatchable unit) {
        return items.offer(unit);
    }

    public Dispatchable poll() {
        return items.poll();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void hold() {
        held = true;
    }

    public void release() {
        held = false;
    }
}
