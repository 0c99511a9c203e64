/*
 * Wraps another UpdateTask so that its download runs on a background thread while every listener
 * callback is delivered on the main looper. All instances share one single-thread executor, so
 * downloads queue and run one after another in the order they were submitted. cancel is not
 * queued: it goes straight to the wrapped task on the caller's thread, possibly while a download
 * is still running on the executor.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncUpdateTask implements UpdateTask {
    /**
     * Shared by every instance; because it has one thread, a second download starts only after the
     * first one's run returns.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public final UpdateTask delegate;

    public AsyncUpdateTask(UpdateTask delegate) {
        Checker.checkNonNull(delegate, StringDecoder.decodeString("").intern());
        this.delegate = delegate;
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public void download(final UpdateListener listener, final UpdateResult result) {
        EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                // The delegate receives a wrapped listener, so it may report from this background
                // thread while the caller's listener still runs on the main thread.
                getDelegate(AsyncUpdateTask.this).download(toMainThread(listener), result);
            }
        });
    }

    public static UpdateTask getDelegate(AsyncUpdateTask task) {
        return task.delegate;
    }

    public static UpdateListener toMainThread(UpdateListener realListener) {
        return wrapOnMainThread(realListener);
    }

    // Forwards every callback to the main thread.
    public static UpdateListener wrapOnMainThread(final UpdateListener listener) {
        return new UpdateListener() {

            @Override
            public void onDownloadStatus(final int errorCode, final int reportedMaxProgress, final int progress, final File file) {
                // Each callback posts its own Runnable to the main looper, so callbacks arrive in
                // the order they were reported, after any main-thread work already queued.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onDownloadStatus(errorCode, reportedMaxProgress, progress, file);
                    }
                });
            }

            @Override
            public void onResult(final int buttonType, final UpdateResult result) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onResult(buttonType, result);
                    }
                });
            }
        };
    }
}
