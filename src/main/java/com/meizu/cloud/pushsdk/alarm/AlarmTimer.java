/*
 * Runs one task once after a delay, using an exact AlarmManager alarm that delivers a broadcast to
 * a receiver registered only while the alarm is pending. scheduleAlarm registers the receiver,
 * builds a one-shot PendingIntent and sets the alarm. AlarmReceiver.onReceive then unregisters
 * itself and runs the task, and cancelAlarm withdraws the alarm and receiver early. The ready flag
 * is shared by all three and allows only one pending alarm per instance.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTimer {

    private Context context;
    private Runnable task;
    private long delayMillis;
    private AlarmReceiver receiver;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private int alarmType;
    /**
     * True while no alarm is pending; scheduleAlarm refuses to schedule while it is false.
     */
    private boolean ready;
    /**
     * The scheduling time in milliseconds as text, added to the schedule, fire and cancel log
     * lines so that they can be matched.
     */
    private String triggerTag;

    public AlarmTimer(Context context, Runnable task, long delayMillis) {
        this(context, task, delayMillis, true);
    }

    public AlarmTimer(Context context, Runnable task, long delayMillis, boolean canWakeUp) {
        this.context = context.getApplicationContext();
        this.task = task;
        this.delayMillis = delayMillis;
        // RTC_WAKEUP wakes the device at the trigger time; RTC waits until the device is next
        // awake.
        alarmType = canWakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        alarmManager = (AlarmManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        ready = true;
    }

    public class AlarmReceiver extends BroadcastReceiver {

        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored and leave the pending state as it is.
            if (intent == null || !intent.getAction().equals(StringDecoder._se_v1("").intern())) {
                return;
            }
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + triggerTag);
            // ready is reset and the receiver removed before the task runs, so the task itself can
            // call scheduleAlarm to set the next alarm.
            ready = true;
            unregisterReceiver();
            task.run();
        }
    }

    /**
     * Failures are logged, not rethrown; receiver is cleared only when unregistering succeeds.
     */
    private void unregisterReceiver() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public boolean scheduleAlarm() {
        if (!ready) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        ready = false;
        receiver = new AlarmReceiver();
        context.registerReceiver(receiver, new IntentFilter(StringDecoder._se_v1("").intern()));
        // For example, scheduling at 1700000000000 ms gives the tag "1700000000000".
        triggerTag = String.valueOf(System.currentTimeMillis());
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(StringDecoder._se_v1("").intern()), PendingIntent.FLAG_ONE_SHOT);
        // The trigger is wall-clock now plus the delay, so a delay of 30000 fires about 30 s
        // later, also while the device is idle.
        alarmManager.setExactAndAllowWhileIdle(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + triggerTag);
        return true;
    }

    public void cancelAlarm() {
        // The alarm is cancelled only if one is pending, but the receiver is removed in every
        // case.
        if (alarmManager != null && pendingIntent != null && !ready) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + triggerTag);
            alarmManager.cancel(pendingIntent);
            ready = true;
        }
        unregisterReceiver();
    }
}
