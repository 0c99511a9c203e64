package com.igexin.base.framework.net.socket.packet.callback;

import com.igexin.net.packet.PacketTask;

/** Told what the socket writer does: each packet it sends and how it ended. */
public interface WriteCallback {
    void onFinished();

    void onSent(PacketTask task);

    void onError(Exception exception);
}
