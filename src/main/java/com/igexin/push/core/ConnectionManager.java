package com.igexin.push.core;

import com.igexin.push.protocol.ProtocolState;
import com.igexin.push.protocol.ReconnectBackoff;

/** The push core's side of the server connection: the keep-alive task asks it to connect again. */
public final class ConnectionManager {
    private ConnectionManager() {
    }

    /** Drops the grown reconnect wait, so the next attempt is made at once. */
    public static void refreshConnection() {
        PushConfig.reconnectDelay = 0L;
    }

    /** While not connected, a reconnect is marked pending, timed by the back-off, and the socket is connected. */
    public static void ensureConnected() {
        if (PushConfig.connected) {
            return;
        }
        ProtocolState state = ProtocolState.Holder.get();
        if (state.pendingStrategy == null) {
            state.pendingStrategy = new ReconnectBackoff();
        }
        state.hasPending = true;
        com.igexin.net.packet.ConnectionManager.getInstance().resume();
    }
}
