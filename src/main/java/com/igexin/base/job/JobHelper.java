/*
 * Schedules the component named by an Intent as a JobScheduler job that may run at once, on
 * Android O and later only. A singleton map gives each component class name one job id, so repeat
 * calls for the same class reuse it. The JobScheduler service, a helper class built from the
 * Intent and the scheduling method are all reached through names decoded at run time. The method
 * is then called by reflection, and any failure is printed and reported as false.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.RandomUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class JobHelper {
    private static JobHelper instance;
    /**
     * Maps a component class name to its job id; ids stay distinct across classes because a new
     * one is drawn only when unused.
     */
    private final Map<String, Integer> jobIds = new HashMap<String, Integer>();
    private final Object lock = new Object();

    private JobHelper() {}

    public static synchronized JobHelper getInstance() {
        if (instance == null) {
            instance = new JobHelper();
        }
        return instance;
    }

    public final boolean scheduleService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;

        if (context == null) return false;
        if (intent == null || intent.getComponent() == null) return false;

        final String className = intent.getComponent().getClassName();
        int jobId;
        // Lookup and insert share the lock so two threads adding different classes at once cannot
        // both take the same free id.
        synchronized (lock) {
            if (jobIds.containsKey(className)) {
                jobId = jobIds.get(className);
            } else {
                // Draws until the value is not held by another class; a class already in the map
                // skips this and keeps its old id.
                do {
                    jobId = RandomUtil.getRandomInt(10 - 1);
                } while (jobIds.values().contains(jobId));
                jobIds.put(className, jobId);
            }
        }

        try {
            JobScheduler scheduler =
                    (JobScheduler)
                            context.getSystemService(
                                    StringDecoder.decodeString("").intern());

            // An override deadline of 0 lets the job start without waiting for any other
            // condition.
            JobInfo jobInfo =
                    new JobInfo
                            .Builder(jobId, intent.getComponent())
                            .setOverrideDeadline(0)
                            .build();

            Class<?> jobClass =
                    Class.forName(StringDecoder.decodeString("").intern());
            Object job =
                    jobClass
                            .getConstructor(Intent.class)
                            .newInstance(intent);

            Method scheduleMethod =
                    JobScheduler.class
                            .getDeclaredMethod(
                                    StringDecoder.decodeString("").intern(),
                                    JobInfo.class,
                                    jobClass);
            scheduleMethod.invoke(scheduler, jobInfo, job);

            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }
}
