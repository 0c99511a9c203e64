package com.igexin.base.core.scheduler.api;

/** Takes the units the scheduler dispatches. */
public interface DispatchHandler {
    long getId();

    /** True when the unit was consumed. */
    boolean handle(Dispatchable unit);
}
