package com.igexin.push.core;

import com.igexin.push.protocol2.BatchMessage;

/**
 * The push session: after the server's heartbeat payload the client opens it with a batch message (one of the
 * messages the controller lets out before login); the server's reply code 0 accepts it, which is the login.
 */
public final class SessionManager {
    private SessionManager() {
    }

    /** A session starts anew: not logged in until the server accepts it. */
    public static void reset() {
        PushConfig.loggedIn = false;
    }

    /** The server accepted the session: logged in, every message may be sent. */
    public static void refresh() {
        PushConfig.loggedIn = true;
    }

    /** The batch that opens the session the server's heartbeat named (its time), for this client. */
    public static BatchMessage buildBatch() {
        BatchMessage batch = new BatchMessage();
        batch.timestamp = PushConfig.serverTime;
        batch.message = PushConfig.clientId == null ? "" : PushConfig.clientId;
        return batch;
    }
}
