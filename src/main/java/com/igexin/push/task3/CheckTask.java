/*
 * Runs a periodic check that first has the dispatcher schedule its initial tasks and then stamps
 * the check time in the shared PushConfig. It then branches on the shared connected flag: when
 * connected, it logs and sends a heartbeat through the dispatcher; otherwise, it logs and
 * reschedules itself.
 */
package com.igexin.push.task3;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.scheduler.Task;
import com.igexin.push.core.ComponentRegistry;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.a.PushMessageDispatcher;

import java.util.concurrent.TimeUnit;

/**
 * Check Task
 */
public final class CheckTask extends Task {

    /**
     * Fixed identifier returned by getTaskId, one below KeepAliveTask's MIN_VALUE + 7.
     */
    public static final int TASK_ID = Integer.MIN_VALUE + 6;

    private static final String EMPTY = "";

    private static CheckTask instance;

    public CheckTask() {
        super(ComponentRegistry.getInstance().getTaskExecutor(), (byte) 0);
        periodic = true;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CheckTask getInstance() {
        if (instance == null) {
            instance = new CheckTask();
        }
        return instance;
    }

    private static void doNothing() {}

    @Override
    public final void execute() {

        PushMessageDispatcher.getInstance();
        PushMessageDispatcher.scheduleInitialTasks();
        // Stamped before the branch, so it is updated whether or not a heartbeat is sent.
        PushConfig.lastCheckTime = System.currentTimeMillis();
        if (PushConfig.connected) {
            System.currentTimeMillis();
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            PushMessageDispatcher.getInstance();
            PushMessageDispatcher.sendHeartbeat();
        } else {
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            // Only the disconnected branch reschedules; the connected branch does not reschedule
            // within this method.
            scheduleNext();
        }
    }

    @Override
    public final int getTaskId() {
        return CheckTask.TASK_ID;
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // A cancelled task is not rescheduled when restarted.
        if (!cancelled) {
            scheduleNext();
        }
    }

    public final void scheduleNext() {
        scheduleAfter(ComponentRegistry.getInstance().getTaskExecutor(), TimeUnit.MILLISECONDS);
    }
}
