/*
 * Background worker that repeatedly decodes messages from the socket input with the current
 * Serializer. Each decoded message is handed to AlarmTaskScheduler. The loop ends when the worker
 * is stopped, its thread is interrupted or a decode throws. Any failure text is kept and reported
 * once through ReaderCallback in onFinished.
 */
package com.igexin.net.packet;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.base.framework.net.Serializer;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.base.framework.net.socket.packet.callback.ReaderCallback;

public final class PacketReader extends AsyncWorker {

    private static final String EMPTY = "";
    /**
     * Passed to the superclass and returned by getType.
     */
    public static final int TYPE = -2035;
    private byte[] buffer;
    public InputWrapper input;
    public ReaderCallback callback;
    public Serializer config;

    public PacketReader(InputWrapper input, Serializer config) {
        super(TYPE, config);
        this.config = config;
        this.input = input;
    }

    private void setCallback(ReaderCallback callback) {
        this.callback = callback;
    }

    /**
     * In the ERROR state with an empty errorMessage, no callback method is called at all. The
     * callback is dropped afterwards, so it fires at most once.
     */
    @Override
    public final void onFinished() {
        super.onFinished();
        Object[] args = new Object[0];
        LogUtil.log(StringDecoder._se_v1("").intern(), args);
        if (callback != null) {
            if (state == State.ERROR) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    callback.onError(new Exception(errorMessage));
                }
            } else {
                callback.onFinished();
            }
        }
        if (buffer != null) {
            buffer = null;
        }
        callback = null;
    }

    @Override
    public final void readLoop() {
        super.readLoop();
        Thread thread = Thread.currentThread();
        LogUtil.logMessage(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(thread).append(StringDecoder._se_v1("").intern()).toString());
        PacketReader reader = this;
        // Checks the running flag, interruption and the finished flag before every decode.
        while (running) {
            if (thread.isInterrupted()) break;
            if (reader.finished) break;
            try {
                Object message = null;
                message = reader.config.decode(null, reader.input);
                if (message != null) {
                    AlarmTaskScheduler.getInstance().markFailed(message);
                    AlarmTaskScheduler.getInstance().interruptDispatch();
                } else {
                    LogUtil.logMessage(StringDecoder._se_v1("").intern());
                }
                // Every pass that does not throw resets the state to NORMAL, including a pass that
                // decodes nothing.
                state = State.NORMAL;
            } catch (Throwable throwable) {
                // Any throwable ends the loop, but a STOPPED state is kept, so a failure caused by
                // stop is not reported as an error.
                running = false;
                if (state != State.STOPPED) {
                    state = State.ERROR;
                    // One specific throwable message is mapped to a fixed text; any other
                    // throwable is recorded by its toString.
                    errorMessage = throwable.getMessage() != null && throwable.getMessage().equals(StringDecoder._se_v1("").intern()) ?
                            StringDecoder._se_v1("").intern() : throwable.toString();
                }
            }
        }
        // Set only after the loop exits; isAllDone in ConnectionManager reads this flag.
        finished = true;
        Object[] args = new Object[0];
        LogUtil.log(StringDecoder._se_v1("").intern(), args);
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    /**
     * Only sets flags. A decode blocked on the stream ends when closeAll closes the socket, and
     * the STOPPED state keeps that failure from being reported.
     */
    @Override
    public final void stop() {
        running = false;
        state = State.STOPPED;
    }
}
