package com.xiaomi.push;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/** Runs named jobs on one background thread, once after a delay or every interval; one job per name waits at a time. */
public final class JobScheduler {
    private static volatile JobScheduler instance;
    private final Handler handler;

    public abstract static class Job implements Runnable {
        public abstract String getJobName();
    }

    private JobScheduler() {
        HandlerThread thread = new HandlerThread("PushJobs");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public static JobScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (JobScheduler.class) {
                if (instance == null) {
                    instance = new JobScheduler();
                }
            }
        }
        return instance;
    }

    /** Runs the job once after delaySeconds, unless a job of its name is waiting already. */
    public synchronized void schedule(Job job, int delaySeconds) {
        String name = job.getJobName();
        if (!this.handler.hasMessages(0, name)) {
            post(job, name, delaySeconds);
        }
    }

    /** Runs the job every intervalSeconds, the first time after one interval and delaySeconds; false if a job of its name is waiting. */
    public synchronized boolean schedulePeriodic(final Job job, final int intervalSeconds, int delaySeconds) {
        final String name = job.getJobName();
        if (this.handler.hasMessages(0, name)) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                post(this, name, intervalSeconds);
                job.run();
            }
        }, name, intervalSeconds + delaySeconds);
        return true;
    }

    public synchronized void cancel(String jobName) {
        this.handler.removeCallbacksAndMessages(jobName);
    }

    private void post(Runnable runnable, String name, long delaySeconds) {
        Message message = Message.obtain(this.handler, runnable);
        message.obj = name;
        this.handler.sendMessageDelayed(message, delaySeconds * 1000);
    }
}
