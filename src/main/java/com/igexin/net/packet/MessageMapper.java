package com.igexin.net.packet;

/**
 * Ids of the push connection's messages: the codes the socket jobs post to the {@link SocketHandler}
 * (as {@code what = code - 1}), the jobs that handler runs for them, and the controller's connect actions.
 */
public final class MessageMapper {
    /** Jobs of the socket handler. */
    public static final int TYPE_CONNECT = 1;
    /** The connect job's socket arrived: start reading and writing on it. */
    public static final int TYPE_CONNECT_TIMEOUT = 2;
    public static final int TYPE_RELEASE_CHECK = 3;
    public static final int TYPE_CLOSE = 4;
    public static final int TYPE_RESET = 5;

    /** Codes posted to the handler. */
    public static final int SEND_DELAYED = 1;
    public static final int CONNECTED = 2;
    public static final int FINISHED = 3;
    public static final int CANCELLED = 4;
    public static final int FLUSH = 5;
    public static final int RESUME = 6;
    public static final int RELEASE = 7;

    /** Actions of the push controller. */
    public static final int CONNECT = 1;
    public static final int DISCONNECT = 2;
    /** What the handler reports once the socket is released. */
    public static final int DISPATCH_ACTION = DISCONNECT;

    private static final int[] TYPES = {TYPE_CLOSE, TYPE_CONNECT_TIMEOUT, TYPE_RELEASE_CHECK, TYPE_RELEASE_CHECK,
            TYPE_CLOSE, TYPE_CONNECT, TYPE_RESET};

    private MessageMapper() {
    }

    /** The handler's job for each posted code, indexed by {@code code - 1}. */
    public static int[] getMessageTypes() {
        return TYPES;
    }
}
