package com.igexin.push.task;

/** Settings of the push-server selection: how often it probes and how long a probed address holds. */
public final class XfrConfig {
    /** Interval of the probing heartbeat, in ms. */
    public static long checkInterval = 600000L;
    /** Age after which the stored probe results are taken again, in ms. */
    public static long cacheExpiry = 3600000L;
    /** Time a probed address stays usable, in ms. */
    public static long addressTtl = 3600000L;

    private XfrConfig() {
    }

    /** Network the server choice is made for; the wifi choice is the primary one. */
    public static final class ConnMode {
        public static final int WIFI = 1;
        public static final int MOBILE = 2;
        public static final int PRIMARY = WIFI;
        public static final int BACKUP = MOBILE;

        private ConnMode() {
        }
    }

    public enum ProbeResult {
        SUCCESS, FAILURE
    }
}
