/*
 * Decides on each periodic run whether to reconnect the push connection, after refreshing the
 * network flag in the shared PushConfig. It reconnects only when the network is up, push is
 * initialized and enabled, no connection exists, the current time is outside quiet hours and the
 * checker reports expiry. If a client id is required but missing, it retries in 15 minutes; after
 * a reconnect attempt it waits 30 minutes; otherwise it waits 20 minutes. Runs arriving less than
 * 2.5 seconds apart are counted, and past a threshold the device id is regenerated, stored and
 * credentials are reset. PollingTask triggers an early run through schedule.
 */
package com.igexin.push.task3;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.log.LogUtil;
import com.igexin.scheduler.Task;
import com.igexin.push.core.ConnectionManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.core.cache.ConfigStoreTask;
import com.igexin.push.check.PushEnvChecker;

import java.util.concurrent.TimeUnit;

/**
 * keep-alive task
 */
public final class KeepAliveTask extends Task {

    public static final int TASK_ID = Integer.MIN_VALUE + 7;

    private static KeepAliveTask instance;

    /**
     * Wall-clock time of the last reconnect attempt, used to detect runs that come within 2500 ms
     * of each other.
     */
    private long lastRunTime;

    /**
     * Elapsed-realtime mark set at construction and after each reset; a reset requires less than
     * 72,000 ms to have passed since this mark.
     */
    public long lastElapsed;

    private static final String EMPTY = "";

    private KeepAliveTask() {
        // 1,200,000 ms is 20 minutes, the same delay used later when the reconnect conditions are
        // not met.
        super(1200000L, (byte) 0);
        periodic = true;
        lastRunTime = System.currentTimeMillis();
        lastElapsed = SystemClock.elapsedRealtime();
    }

    private void setLastElapsed(long elapsed) {
        lastElapsed = elapsed;
    }

    public static synchronized KeepAliveTask getInstance() {
        if (instance == null) {
            instance = new KeepAliveTask();
        }
        return instance;
    }

    private void rescheduleFromConfig() {
        schedule(PushConfig.keepAliveDelay);
    }

    public final void schedule(long time) {
        LogUtil.debug(StringDecoder._se_v1("").intern().concat(String.valueOf(time)));
        scheduleAfter(time, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void execute() {

        PushMessageDispatcher.getInstance();
        PushMessageDispatcher.scheduleInitialTasks();
        boolean suspicious = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        boolean expired = PushEnvChecker.isExpired();
        PushConfig.networkAvailable = PushEnvChecker.isNetworkConnected();
        boolean isConnected = PushConfig.connected;
        boolean isInitialized = PushConfig.initialized;
        boolean isPushEnabled = PushConfig.pushEnabled;
        LogUtil.debug(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(PushConfig.networkAvailable)
                .append(StringDecoder._se_v1("").intern())
                .append(PushConfig.connected)
                .append(StringDecoder._se_v1("").intern())
                .append(PushConfig.initialized)
                .append(StringDecoder._se_v1("").intern())
                .append(PushConfig.pushEnabled)
                .append(StringDecoder._se_v1("").intern())
                .append(suspicious)
                .append(StringDecoder._se_v1("").intern())
                .append(expired).toString());

        if (PushConfig.networkAvailable && PushConfig.initialized && PushConfig.pushEnabled && !PushConfig.connected && !suspicious && expired) {
            // Retries in 15 minutes (900,000 ms) when a client id is needed but is null or empty.
            if (!PushEnvChecker.canRunWithoutClientId() && TextUtils.isEmpty(PushConfig.clientId)) {
                scheduleAfter(900000L, TimeUnit.MILLISECONDS);
                LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            } else {
                LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
                long currentTimeMillis = System.currentTimeMillis();
                // Example: runs at t=0 and t=2000 ms differ by 2000, which is under 2500, so the
                // shared counter rises; a reset then needs at least 31 such counts within 72
                // seconds of elapsed realtime since lastElapsed.
                if (currentTimeMillis - lastRunTime < 2500L) {
                    PushConfig.quickRunCount++;
                }
                // too many quick runs in a short time: reset the stored state
                if (PushConfig.quickRunCount > 30 && Math.abs(SystemClock.elapsedRealtime() - lastElapsed) < 72000.0) {
                    ConfigStore.getInstance();
                    LogUtil.debug(ConfigStore.LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.clientId);
                    // deviceId is cleared before generateId and read afterwards, so the value
                    // handed to ConfigStoreTask is whatever generateId left in
                    // PushConfig.deviceId.
                    PushConfig.deviceId = null;
                    ConfigStore.generateId();
                    ConfigStore store = ConfigStore.getInstance();
                    String storedId = PushConfig.deviceId;
                    AlarmTaskScheduler.getInstance().process(new ConfigStoreTask(store, storedId), false, true);
                    ConfigStore.getInstance().resetCredentials();
                    // Counter and elapsed mark are reset together, so another reset needs 31 more
                    // quick runs in a fresh 72-second window.
                    PushConfig.quickRunCount = 0;
                    getInstance().setLastElapsed(SystemClock.elapsedRealtime());
                }
                // Set after any reset, so the next run measures its gap from this attempt.
                lastRunTime = System.currentTimeMillis();
                ConnectionManager.refreshConnection();
                ConnectionManager.ensureConnected();
                // Waits 30 minutes (1,800,000 ms) before the next check after a reconnect attempt.
                scheduleAfter(1800000L, TimeUnit.MILLISECONDS);
            }
        } else {
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            scheduleAfter(1200000L, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public final int getTaskId() {
        return KeepAliveTask.TASK_ID;
    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }
}
