package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker thread of the SDK: runs tasks one after another off the caller's thread.
 */
public class SdkWorker {
    private static final SdkWorker INSTANCE = new SdkWorker();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static SdkWorker getInstance() {
        return INSTANCE;
    }

    public boolean post(Runnable task) {
        if (task == null) {
            return false;
        }
        executor.execute(task);
        return true;
    }
}
