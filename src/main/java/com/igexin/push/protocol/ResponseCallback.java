package com.igexin.push.protocol;

import com.igexin.net.packet.PacketTask;

import java.util.concurrent.TimeUnit;

/** Watches a sent packet for its response: it times out {@code timeout} seconds after it was sent. */
public class ResponseCallback {

    public boolean isTimedOut(long now, PacketTask task) {
        return getRemainingTime(now, task) <= 0;
    }

    public long getRemainingTime(long now, PacketTask task) {
        return task.sendTime + TimeUnit.SECONDS.toMillis(task.timeout) - now;
    }

    /** Called once the response did not come in time; the connection is then retried by its manager. */
    public void onTimeout() {
    }
}
