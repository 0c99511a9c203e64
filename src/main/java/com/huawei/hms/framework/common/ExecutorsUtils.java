/*
 * Builds cached thread pools whose threads are named and run as daemons.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorsUtils {
    private ExecutorsUtils() {
    }

    /**
     * @return a cached pool whose daemon threads carry the given name
     */
    public static ExecutorService newCachedThreadPool(final String threadName) {
        // The counter belongs to each pool, so its threads are named threadName-1, threadName-2
        // and so on, in creation order.
        final AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, threadName + "-" + count.incrementAndGet());
            // Daemon threads don't keep the JVM alive once the other threads end.
            t.setDaemon(true);
            return t;
        });
    }
}
