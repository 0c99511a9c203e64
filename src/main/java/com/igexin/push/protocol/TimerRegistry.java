package com.igexin.push.protocol;

import com.igexin.push.core.ConnectionManager;

/** The timing of the push connection's reconnects: the back-off gives the next wait. */
public final class TimerRegistry {
    public final ReconnectBackoff timer = new ReconnectBackoff();

    /** The network changed: the grown wait is dropped, so the back-off starts again. */
    public void refresh() {
        ConnectionManager.refreshConnection();
    }

    public static final class Holder {
        private static final TimerRegistry INSTANCE = new TimerRegistry();

        private Holder() {
        }

        public static TimerRegistry getInstance() {
            return INSTANCE;
        }
    }
}
