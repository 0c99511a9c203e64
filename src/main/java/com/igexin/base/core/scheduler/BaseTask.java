package com.igexin.base.core.scheduler;

import com.igexin.base.core.scheduler.api.Dispatchable;

/** Base of the units that the push scheduler hands around: each has a type and can drop its data. */
public abstract class BaseTask implements Dispatchable {
    private volatile boolean processed;

    public abstract int getType();

    public void clear() {
    }

    @Override
    public int getStatus() {
        return getType();
    }

    @Override
    public boolean isProcessed() {
        return processed;
    }

    @Override
    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    @Override
    public long getReceiverId() {
        return 0;
    }
}
