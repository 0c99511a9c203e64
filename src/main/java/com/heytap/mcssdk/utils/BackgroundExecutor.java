package com.heytap.mcssdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the push client's work off the caller's thread, one task after another. */
public final class BackgroundExecutor {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        WORKER.execute(task);
    }
}
