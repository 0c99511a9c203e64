/*
 * Singleton logger that passes each message to android.util.Log at info, warning or error level
 * under the caller's tag; INSTANCE and instance name the same object.
 */
package unnamed;

import android.util.Log;

/** Tagged log of the certificate and package checks. */
public final class CheckLogger {
    public static final CheckLogger INSTANCE = new CheckLogger();
    public static final CheckLogger instance = INSTANCE;

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void logError(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    /**
     * Gives the same output as the three-argument logError.
     */
    public void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
