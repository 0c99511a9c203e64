package unnamed;

import android.util.Log;

/** Writes warnings to the log. */
public final class WarnLogger {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
