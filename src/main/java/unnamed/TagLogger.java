package unnamed;

import android.util.Log;

/** Logs under the tag it is made with. */
public class TagLogger {
    public final String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public void info(String msg, Throwable e) {
        Log.i(tag, msg, e);
    }

    public void warn(String msg) {
        Log.w(tag, msg);
    }

    public void error(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
