/*
 * Runs transcoding jobs on one shared fixed-size thread pool and relays their callbacks to a
 * listener through a chosen Handler. getInstance lazily creates the single executor. submit wraps
 * the options' listener in a HandlerListener and runs a TranscodeEngine on a pool thread. The
 * outcome is mapped to state 0 on success, state 1 on a ValidatorException, notifyCompleted on
 * interruption and notifyError otherwise, and every callback is posted rather than called
 * directly.
 */
package unnamed;

import android.os.Handler;

import apkmanager.stringen.v1.StringDecoder;

import com.otaliastudios.transcoder.internal.ValidatorException;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TranscodeExecutor {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * executor.
     */
    public static volatile TranscodeExecutor instance;
    public ThreadPoolExecutor executor;
    public static final String threadNamePrefix = "";
    public static final TagLogger LOGGER = new TagLogger(TranscodeExecutor.class.getSimpleName());

    // Forwards every callback to the wrapped listener on the handler's thread
    public static class HandlerListener implements TranscodeListener {
        public Handler handler;
        public TranscodeListener listener;

        public HandlerListener(Handler handler, TranscodeListener listener) {
            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public void notifyState(final int i) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerListener.this.listener.notifyState(i);
                }
            });
        }

        @Override
        public void notifyProgress(final double d) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerListener.this.listener.notifyProgress(d);
                }
            });
        }

        @Override
        public void notifyError(final Throwable th) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerListener.this.listener.notifyError(th);
                }
            });
        }

        @Override
        public void notifyCompleted() {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerListener.this.listener.notifyCompleted();
                }
            });
        }
    }

    public class ThreadNameFactory implements ThreadFactory {
        public AtomicInteger threadCounter;

        public ThreadNameFactory() {
            this.threadCounter = new AtomicInteger(1);
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Each thread name joins the prefix, a StringDecoder string and a counter that starts
            // at 1.
            return new Thread(runnable, TranscodeExecutor.getThreadNamePrefix() + StringDecoder._se_v1("").intern() + this.threadCounter.getAndIncrement());
        }
    }

    public TranscodeExecutor() {
        // Core and maximum size are both the processor count plus one, so 9 threads on an 8-core
        // device; with equal sizes no thread sits above the core size that the keep-alive governs,
        // and the unbounded queue makes extra jobs wait rather than be rejected.
        int availableProcessors = Runtime.getRuntime().availableProcessors() + 1;
        this.executor = new ThreadPoolExecutor(availableProcessors, availableProcessors, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadNameFactory());
    }

    public static String getThreadNamePrefix() {
        return threadNamePrefix;
    }

    public static TagLogger getLogger() {
        return LOGGER;
    }

    public static TranscodeExecutor getInstance() {
        // The first check skips the lock once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from each building a pool.
        if (instance == null) {
            synchronized (TranscodeExecutor.class) {
                if (instance == null) {
                    instance = new TranscodeExecutor();
                }
            }
        }
        return instance;
    }

    public static TranscodeOptions.Builder newBuilder(String str) {
        return new TranscodeOptions.Builder(str);
    }

    public Future<Void> submit(final TranscodeOptions options) {
        // Each job gets its own HandlerListener built from the options' Handler and listener, and
        // engine progress is forwarded through it too.
        final HandlerListener handlerListener = new HandlerListener(options.listenerHandler, options.listener);
        return this.executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    new TranscodeEngine(new TranscodeEngine.ProgressCallback() {
                        @Override
                        public void onProgress(double d) {
                            handlerListener.notifyProgress(d);
                        }
                    }).transcode(options);
                    // State 0 is sent only after transcode returns normally; a ValidatorException
                    // instead logs a warning and sends state 1, and the Future still completes
                    // with null.
                    handlerListener.notifyState(0);
                } catch (ValidatorException e) {
                    TranscodeExecutor.getLogger().warn(StringDecoder._se_v1("").intern());
                    handlerListener.notifyState(1);
                } catch (Throwable throwable) {
                    // Walk the cause chain to find out whether the task was interrupted
                    boolean interrupted = throwable instanceof InterruptedException;
                    Throwable rootCause = throwable;
                    // The walk stops at a null cause or at one equal to its holder, so a
                    // self-referencing cause cannot loop; an InterruptedException nested two
                    // levels down inside a RuntimeException still counts as an interruption.
                    while (!interrupted && rootCause.getCause() != null && !rootCause.getCause().equals(rootCause)) {
                        rootCause = rootCause.getCause();
                        if (rootCause instanceof InterruptedException) {
                            interrupted = true;
                        }
                    }
                    // Other failures are logged, reported through notifyError and rethrown, so
                    // Future.get throws an ExecutionException; both branches run the same steps.
                    if (!interrupted) {
                        if (throwable instanceof RuntimeException) {
                            TranscodeExecutor.getLogger().error(StringDecoder._se_v1("").intern(), throwable);
                            handlerListener.notifyError(throwable);
                            throw throwable;
                        }
                        TranscodeExecutor.getLogger().error(StringDecoder._se_v1("").intern(), throwable);
                        handlerListener.notifyError(throwable);
                        throw throwable;
                    }
                    // An interruption is logged at info level with the deepest cause reached and
                    // reported through notifyCompleted, and the Future completes with null.
                    TranscodeExecutor.getLogger().info(StringDecoder._se_v1("").intern(), rootCause);
                    handlerListener.notifyCompleted();
                }
                return null;
            }
        });
    }
}
