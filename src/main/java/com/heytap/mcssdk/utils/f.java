package com.heytap.mcssdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the push client's work off the caller's thread, one task after another. */
public final class f {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void b(Runnable task) {
        WORKER.execute(task);
    }
}
