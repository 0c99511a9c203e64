package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's work off the caller's thread: one background worker, or the main thread. */
public final class TaskExecutor {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void executeOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
