package com.igexin.push.connect;

/** How the push connection may be made. */
public final class ConnectPolicy {
    private ConnectPolicy() {
    }

    /** The stored connect switch. */
    public static final class Options {
        private static final Options INSTANCE = new Options();
        public volatile boolean enabled;

        public static Options getInstance() {
            return INSTANCE;
        }
    }
}
