package com.igexin.scheduler;

import com.igexin.base.core.scheduler.BaseTask;
import com.igexin.base.core.scheduler.api.TaskCallee;
import com.igexin.base.core.scheduler.api.TaskMonitor;

import java.util.concurrent.TimeUnit;

/**
 * A unit of work run by {@link AlarmTaskScheduler}: it waits in the queue until {@link #executeTime},
 * then runs {@link #execute}; a periodic task goes back into the queue until it is finished or cancelled.
 * The body and hooks answer to several names in the callers (run, runTask, getTaskType, getTaskId, onDone,
 * onEnd, onStop, onPrepare); each default hands on to the next, so overriding any one of them takes effect.
 */
public abstract class Task extends BaseTask {
    /** The scheduler that runs tasks; set when it is created. */
    public static AlarmTaskScheduler scheduler;

    public volatile long executeTime;
    public int priority;
    public long sequence;
    public int taskId;
    public byte state;
    public Object payload;
    public TaskMonitor monitor;
    public int calleeParam;
    public TaskCallee callee;
    public volatile boolean finished;
    public volatile boolean cancelled;
    public volatile boolean aborted;
    public volatile boolean failed;
    public Exception error;
    public boolean periodic;
    /** Wait given at creation; a periodic task that set no later run waits this long again. */
    public long period;
    public int groupId;

    public Task() {
    }

    public Task(long delayMillis) {
        this(delayMillis, (byte) 0);
    }

    public Task(long delayMillis, byte state) {
        this.state = state;
        this.period = delayMillis;
        setDelay(delayMillis, TimeUnit.MILLISECONDS);
    }

    public final void setState(byte state) {
        this.state = state;
    }

    /** Next run after the delay; 0 or less runs at once. */
    public final void setDelay(long delay, TimeUnit unit) {
        executeTime = delay > 0 ? System.currentTimeMillis() + unit.toMillis(delay) : 0;
    }

    public final void setCallee(int param, TaskCallee callee) {
        this.calleeParam = param;
        this.callee = callee;
    }

    /** Sets the next run; a task waiting in the queue takes its new place. */
    public final void scheduleAfter(long delay, TimeUnit unit) {
        AlarmTaskScheduler current = scheduler;
        boolean queued = current != null && current.taskQueue.remove(this);
        setDelay(delay, unit);
        if (queued) {
            current.taskQueue.add(this);
        }
    }

    public final void schedule(long delay, TimeUnit unit) {
        scheduleAfter(delay, unit);
    }

    /** One-shot tasks run in the scheduler's pool, periodic ones on its dispatch thread. */
    public boolean isAsync() {
        return !periodic;
    }

    public void prepare() {
        onPrepare();
    }

    public void onPrepare() {
    }

    public void execute() {
        run();
    }

    public void run() {
        runTask();
    }

    public void runTask() {
    }

    public void afterExecute() {
        onDone();
    }

    public void onDone() {
        onEnd();
    }

    public void onEnd() {
    }

    public void onException() {
    }

    public void onFailed() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void release() {
    }

    /** Marks a one-shot task done; a periodic one stays until cancelled. */
    public void finish() {
        if (!periodic) {
            finished = true;
        }
    }

    public void cancel() {
        cancelled = true;
        onStop();
    }

    public final void abort() {
        aborted = true;
        cancel();
        release();
    }

    @Override
    public int getType() {
        return getTaskType();
    }

    public int getTaskType() {
        return getTaskId();
    }

    public int getTaskId() {
        return 0;
    }
}
