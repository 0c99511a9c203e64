package com.igexin.base.framework.net.socket.packet.callback;

/** Told how the socket reader ended. */
public interface ReaderCallback {
    void onFinished();

    void onError(Exception exception);

    void onCancelled();
}
