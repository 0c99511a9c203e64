/*
 * A fluent builder collects a name prefix and a priority, and build() freezes them into a
 * ThreadFactory whose threads are numbered in creation order.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds thread factories whose threads carry a name and a priority.
 */
public class ThreadFactoryBuilder {

    private String name;
    private int priority = Thread.NORM_PRIORITY;

    public ThreadFactoryBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * The value is not checked here; a priority outside MIN_PRIORITY..MAX_PRIORITY makes each
     * later newThread call throw IllegalArgumentException.
     */
    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        // Copying into finals means setter calls after build() leave factories that were already
        // built unchanged.
        final String prefix = name;
        final int threadPriority = priority;
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Each factory has its own counter starting at 1, so the prefix "push" gives
                // "push-1", "push-2"; an unset name gives "null-1".
                Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
                thread.setPriority(threadPriority);
                return thread;
            }
        };
    }
}
