package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The push servers of one network type, fastest probe first, with the cursor of the next pick, and the stored
 * update state of that list (version, time, retry time, mode).
 */
public final class XfrState {
    public static final String LOG_TAG = StringDecoder._se_v1("").intern() + XfrState.class.getName();

    /** How the server list stands: a failed list waits for recovery, which reconnects. */
    public enum UpdateMode {
        NORMAL(0), FAILED(1), RECOVERED(2);

        public final int code;

        UpdateMode(int code) {
            this.code = code;
        }

        public static UpdateMode fromCode(int code) {
            for (UpdateMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return NORMAL;
        }
    }

    public final Object lock = new Object();
    public final List<ServerAddress> entries = new ArrayList<>();
    public final Comparator<ServerAddress> comparator = new Comparator<ServerAddress>() {
        @Override
        public int compare(ServerAddress first, ServerAddress second) {
            return Long.compare(first.getTimeout(), second.getTimeout());
        }
    };
    public int cursor;
    public int version;
    public long timestamp;
    public long retryTime;
    public volatile UpdateMode mode = UpdateMode.NORMAL;
    public final AtomicBoolean failed = new AtomicBoolean(false);

    public void setMode(UpdateMode mode) {
        this.mode = mode;
        failed.set(mode == UpdateMode.FAILED);
    }

    /** Takes these servers (none for null), fastest first, and starts picking from the first. */
    public void update(List<ServerAddress> servers) {
        synchronized (lock) {
            entries.clear();
            if (servers != null) {
                entries.addAll(servers);
            }
            cursor = 0;
            Collections.sort(entries, comparator);
        }
    }

    public void replaceItems(List<ServerAddress> servers) {
        update(servers);
    }

    /** The next pick starts again from the fastest server. */
    public void reset() {
        synchronized (lock) {
            cursor = 0;
        }
    }

    /** A waiting recovery of a failed list is dropped. */
    public void cancel() {
        failed.set(false);
    }

    /** The servers' fail and retry counts start afresh. */
    public void clear() {
        synchronized (lock) {
            for (ServerAddress server : entries) {
                server.resetCounters();
            }
        }
    }
}
