package com.igexin.base.core.request;

import com.igexin.scheduler.Task;

/** A scheduled task carrying a message to send; the scheduler puts tasks with a priority message first. */
public abstract class RequestTask extends Task {
    public Object message;
}
