package com.igexin.push.protocol;

/** The pending reconnect of the push protocol: whether one waits and the strategy that times it. */
public final class ProtocolState {
    public volatile boolean hasPending;
    public volatile DelayStrategy pendingStrategy;

    /** The server answered: no reconnect waits any more. */
    public void reset() {
        hasPending = false;
        pendingStrategy = null;
    }

    public static final class Holder {
        private static final ProtocolState INSTANCE = new ProtocolState();

        private Holder() {
        }

        public static ProtocolState get() {
            return INSTANCE;
        }
    }
}
