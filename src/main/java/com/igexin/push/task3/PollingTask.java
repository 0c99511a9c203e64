/*
 * Runs a polling check on a configurable interval and re-arms itself at the start of every run.
 * When push is initialized and enabled, the network is available, no connection exists, the time
 * is outside quiet hours and the checker reports expiry, it replaces a pending non-backoff delay
 * strategy with a ReconnectBackoff. It then asks KeepAliveTask to run after 100 ms. start
 * registers the instance with the alarm scheduler only once, guarded by an atomic flag, and
 * reapplies the interval on every call.
 */
package com.igexin.push.task3;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.log.LogUtil;
import com.igexin.scheduler.Task;
import com.igexin.push.config.PushSettings;
import com.igexin.push.core.PushConfig;
import com.igexin.push.check.PushEnvChecker;
import com.igexin.push.protocol.DelayStrategy;
import com.igexin.push.protocol.ProtocolState;
import com.igexin.push.protocol.ReconnectBackoff;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Polling Task
 */
public final class PollingTask extends Task {

    public static final int TASK_ID = 20160629;

    /**
     * 604,800,000 ms, used as the constructor's base delay and by reschedule.
     */
    public static final long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    private static final String TAG = "PollingTimerTask";

    private long interval;

    private AtomicBoolean scheduled;

    public static final class InstanceHolder {
        private static final PollingTask INSTANCE = new PollingTask();

        private InstanceHolder() {}

        public static PollingTask getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public PollingTask() {
        super(WEEK_MILLIS, (byte) 0);
        // Read once here, so later changes to PushSettings.pollingInterval do not change this
        // instance's interval.
        this.interval = PushSettings.pollingInterval;
        this.scheduled = new AtomicBoolean(false);
        this.periodic = true;
    }

    private void schedule(long millis) {
        scheduleAfter(millis, TimeUnit.MILLISECONDS);
    }

    private static PollingTask instance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public final void execute() {
        // Rescheduled before the checks, so polling continues when the conditions fail.
        scheduleAfter(interval, TimeUnit.MILLISECONDS);
        boolean suspicious = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        if (!PushConfig.connected &&
                PushConfig.networkAvailable &&
                PushConfig.initialized &&
                PushConfig.pushEnabled &&
                !suspicious &&
                PushEnvChecker.isExpired()) {

            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            ProtocolState state = ProtocolState.Holder.get();
            // A pending strategy is swapped only when one exists and is not already a
            // ReconnectBackoff; a null strategy stays null.
            if (state.hasPending) {
                DelayStrategy pendingStrategy = state.pendingStrategy;
                if (pendingStrategy != null && !(pendingStrategy instanceof ReconnectBackoff)) {
                    state.pendingStrategy = new ReconnectBackoff();
                }
            }
            // The 100 ms delay is stored in the shared PushConfig as well as passed to
            // KeepAliveTask.schedule.
            PushConfig.keepAliveDelay = 100L;
            KeepAliveTask.getInstance().schedule(PushConfig.keepAliveDelay);
        }
    }

    @Override
    public final int getTaskId() {
        return PollingTask.TASK_ID;
    }

    public final void start() {
        // The flag stops repeated start calls from registering with the alarm scheduler again,
        // while the schedule below runs on every call.
        if (!scheduled.get()) {
            AlarmTaskScheduler.getInstance().process(this, false, true);
            scheduled.set(true);
        }
        schedule(interval);
    }

    public final void reschedule() {
        // Pushes the next run a week out instead of using the polling interval.
        scheduleAfter(WEEK_MILLIS, TimeUnit.MILLISECONDS);
    }
}
