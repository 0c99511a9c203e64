package com.igexin.net.packet;

import com.igexin.base.framework.net.Serializer;
import com.igexin.scheduler.Task;

/**
 * A socket job (connect, read loop, write loop) that the scheduler runs on a pool thread; it records how it
 * ended in {@link #state} and {@link #errorMessage}. The jobs name their body and their end hook differently
 * (run/readLoop/connect, finish/onFinished/notifyResult): each default hands on to the next name.
 */
public abstract class AsyncWorker extends Task {
    /** How a worker stands; NORMAL/RUNNING while working, the others once it ended. */
    public enum State {
        NORMAL, RUNNING, SUCCESS, FAILED, ERROR, CANCELLED, STOPPED
    }

    public final int type;
    public volatile boolean running = true;
    public volatile State state = State.NORMAL;
    public String errorMessage;

    /** Each worker keeps the serializer it needs itself. */
    public AsyncWorker(int type, Serializer serializer) {
        this.type = type;
    }

    /** A job that throws ends as failed, so its end hook reports it. */
    @Override
    public void run() {
        try {
            readLoop();
        } catch (RuntimeException e) {
            state = State.FAILED;
            errorMessage = e.toString();
        }
    }

    public void readLoop() {
        connect();
    }

    public void connect() {
    }

    @Override
    public void finish() {
        super.finish();
        onFinished();
    }

    public void onFinished() {
        notifyResult();
    }

    public void notifyResult() {
    }

    /** Ends the worker; its loop stops at the next turn. */
    public void stop() {
        cancel();
    }

    public final boolean isStopped() {
        return state == State.CANCELLED || state == State.STOPPED;
    }

    @Override
    public int getType() {
        return type;
    }
}
