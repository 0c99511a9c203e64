package com.igexin.base.core.scheduler.api;

/** A unit the scheduler hands to its registered {@link DispatchHandler}s. */
public interface Dispatchable {
    /** Negative for tasks, the message type (0 and up) for messages. */
    int getStatus();

    boolean isProcessed();

    void setProcessed(boolean processed);

    /** Id of the handler meant to take it; 0 offers it to every handler. */
    long getReceiverId();
}
