/*
 * Worker that drains ConnectionManager's shared task queue and writes each serialized payload to
 * the output stream. run waits on queueCondition while the queue is empty. cancel sets running
 * false and signals that condition so a waiting run loop wakes and exits. Any throwable in the
 * loop stops it, and unless the worker was cancelled, the state becomes FAILED with the error
 * text. finish then reports to the listener through onError or onFinished and drops it.
 */
package com.igexin.net.packet;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.base.framework.net.Serializer;
import com.igexin.base.framework.net.socket.packet.callback.WriteCallback;

public final class PacketWriter extends AsyncWorker {
    /**
     * This type id is both passed to the superclass and returned by getType.
     */
    public static final int TYPE = -2036;

    private static final String EMPTY = "";

    public WriteCallback listener;
    public Serializer serializer;
    public OutputWrapper output;

    public PacketWriter(OutputWrapper outputWrapper, Serializer serializer) {
        super(TYPE, serializer);
        this.serializer = serializer;
        this.output = outputWrapper;
    }

    private void setListener(WriteCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void finish() {
        super.finish();
        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
        if (this.listener != null) {
            // A FAILED state with an empty message triggers no callback at all; every other state,
            // including CANCELLED, gets onFinished.
            if (this.state == State.FAILED) {
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.listener.onError(new Exception(this.errorMessage));
                }
            } else {
                this.listener.onFinished();
            }
        }
        // Clearing the listener means a second finish call notifies no one.
        this.listener = null;
    }

    @Override
    public final void run() {
        super.run();
        Thread thread = Thread.currentThread();
        String prefix = StringDecoder.decodeString("").intern();
        LogUtil.log(prefix + thread + StringDecoder.decodeString("").intern());
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        // Drain the shared task queue until cancelled or interrupted
        while (this.running && !thread.isInterrupted() && !this.finished) {
            try {
                connectionManager.queueLock.lock();
                // The await is not in a loop, so after a wake-up poll can return null; a null task
                // is skipped and the while condition is checked again.
                if (connectionManager.taskQueue.isEmpty() && this.running) {
                    connectionManager.queueCondition.await();
                }
                PacketTask task = connectionManager.taskQueue.poll();
                if (task != null && this.running && this.output != null && this.running) {
                    this.state = State.RUNNING;
                    if (this.listener != null && this.running) {
                        // onSent runs before the bytes are written, so it fires even if the write
                        // then fails.
                        this.listener.onSent(task);
                    }
                    Object payload = task.payload;
                    if (payload != null) {
                        OutputWrapper out = this.output;
                        // The serializer result is cast to byte[]; any other type throws
                        // ClassCastException, which the outer catch records as FAILED.
                        byte[] bytes = (byte[]) this.serializer.serialize(null, payload);
                        out.outputStream.write(bytes, 0, bytes.length);
                        // Each packet is flushed right away instead of being batched.
                        out.outputStream.flush();
                    }
                    if (task.payload != null) {
                        LogUtil.log(prefix + task.payload.getClass().getName() + StringDecoder.decodeString("").intern());
                    }
                }
                try {
                    connectionManager.queueLock.unlock();
                } catch (Exception e) {
                }
            } catch (Throwable th) {
                try {
                    // This also catches InterruptedException from await; a CANCELLED state is kept
                    // so that a cancel is not reported as a failure.
                    this.running = false;
                    if (this.state != State.CANCELLED) {
                        this.state = State.FAILED;
                        this.errorMessage = th.toString();
                    }
                    try {
                        connectionManager.queueLock.unlock();
                    } catch (Exception e2) {
                    }
                } catch (Throwable th2) {
                    try {
                        connectionManager.queueLock.unlock();
                    } catch (Exception e3) {
                    }
                    throw th2;
                }
            }
        }
        // cancel reads finished to decide whether a waiting loop still needs to be woken.
        this.finished = true;
        LogUtil.log(StringDecoder.decodeString("").intern(), new Object[0]);
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void cancel() {
        this.running = false;
        this.state = State.CANCELLED;
        ConnectionManager instance = ConnectionManager.getInstance();
        try {
            // Once run has finished, nothing is locked or signalled; unlock is still called, and
            // any exception it throws is ignored.
            if (!this.finished) {
                instance.queueLock.lock();
                instance.queueCondition.signalAll();
            }
            try {
                instance.queueLock.unlock();
            } catch (Exception e) {
            }
        } catch (Exception e2) {
            try {
                instance.queueLock.unlock();
            } catch (Exception e3) {
            }
        } catch (Throwable th) {
            Throwable th2 = th;
            try {
                instance.queueLock.unlock();
            } catch (Exception e4) {
            }
            throw th;
        }
    }
}
