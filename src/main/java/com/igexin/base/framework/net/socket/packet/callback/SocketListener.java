package com.igexin.base.framework.net.socket.packet.callback;

import java.net.Socket;

/** Told how the socket connect job went. */
public interface SocketListener {
    default void onStart() {
    }

    void onConnected(Socket socket);

    void onFinished();

    void onError(Exception exception);

    void onCancelled();
}
