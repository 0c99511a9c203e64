/*
 * Process-wide executor with no thread limit, created lazily as a singleton the first time its
 * holder class is used.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedThreadPool implements Executor {

    private final ThreadPoolExecutor pool;

    public static class SingletonHolder {
        private static CachedThreadPool instance = new CachedThreadPool();

        public static CachedThreadPool getInstance() {
            return instance;
        }
    }

    private CachedThreadPool() {
        // With zero core threads and a SynchronousQueue no task waits in a queue: each one goes to
        // an idle thread or to a new thread, and threads idle for 60 s end.
        pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new ThreadFactoryBuilder().setName(StringDecoder._se_v1("").intern()).build());
    }

    public static CachedThreadPool getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
