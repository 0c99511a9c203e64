/*
 * Appends each line to a file only while logging is enabled and a path was set, opening the file
 * for every call.
 */
package com.igexin.base.api;

import java.io.FileWriter;
import java.io.IOException;

/** Appends log lines to a file while enabled. */
public final class Logger {
    private final String path;
    private volatile boolean enabled;

    private Logger(Builder builder) {
        this.path = builder.path;
        this.enabled = builder.enabled;
    }

    public final void enableLog(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Synchronized so that lines from different threads are written whole and never interleaved.
     */
    public final synchronized void log(String line) {
        if (!enabled || path == null) {
            return;
        }
        // Opens in append mode and closes after each line, so earlier lines are kept; a write
        // error drops only that line.
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
        }
    }

    public static final class Builder {
        private String path;
        private boolean enabled;

        public final Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public final Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Defaults are no path and disabled, so a logger built without both setters writes
         * nothing.
         */
        public final Logger build() {
            return new Logger(this);
        }
    }
}
