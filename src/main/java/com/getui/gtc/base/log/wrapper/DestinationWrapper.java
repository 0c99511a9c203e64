/*
 * Gives null-tolerant, exception-swallowing wrappers for formatters and destinations. Each wrapper
 * checks its target for null on every call and catches any Throwable the target throws, so a
 * failing target never propagates out of log.
 */
package com.getui.gtc.base.log.wrapper;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

/**
 * Wraps a formatter or destination so that a missing or failing one never breaks the caller.
 */
public final class DestinationWrapper {
    private DestinationWrapper() {
    }

    public static ILogFormatter wrap(final ILogFormatter formatter) {
        return new ILogFormatter() {
            @Override
            public void log(int priority, String tag, String msg, Throwable tr) {
                // A null target makes every call a no-op instead of a NullPointerException.
                if (formatter == null) {
                    return;
                }
                try {
                    // Catching Throwable also covers Errors, for example a stack overflow inside a
                    // formatter.
                    formatter.log(priority, tag, msg, tr);
                } catch (Throwable ignore) {
                }
            }
        };
    }

    public static ILogDestination wrap(final ILogDestination destination) {
        return new ILogDestination() {
            @Override
            public void log(int level, String tag, String msg) {
                if (destination == null) {
                    return;
                }
                try {
                    // The same guard applies to destinations: a null one is skipped, and any throw
                    // is dropped.
                    destination.log(level, tag, msg);
                } catch (Throwable ignore) {
                }
            }
        };
    }
}
