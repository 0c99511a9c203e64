/*
 * Defines two shared executors with unbounded queues, each naming its threads through a counting
 * factory.
 */
package com.huawei.updatesdk.task2;

import apkmanager.stringen.v1.Hc66c0fba;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池类
 */
public class ThreadPools {

    /**
     * Core and maximum are both 2 with an unbounded queue, so two threads run tasks and further
     * submissions wait in the queue; the 10-second keep-alive does not retire these core threads.
     */
    public static final ThreadPoolExecutor workerPool = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS,
        new LinkedBlockingQueue(), new NamedThreadFactory(Hc66c0fba._se_v1("").intern()));

    /**
     * With zero core threads, idle threads end after 5 seconds.
     */
    public static final ThreadPoolExecutor backgroundPool = new ThreadPoolExecutor(0, 2, 5, TimeUnit.SECONDS,
        new LinkedBlockingQueue(), new NamedThreadFactory(Hc66c0fba._se_v1("").intern()));

    public static class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger threadCounter = new AtomicInteger();

        private String namePrefix;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable target) {
            // The counter belongs to one factory and starts at 1, so each pool's threads get the
            // prefix, a separator and then 1, 2, 3 in creation order.
            return new Thread(target, namePrefix + Hc66c0fba._se_v1("").intern() + threadCounter.incrementAndGet());
        }
    }
}
