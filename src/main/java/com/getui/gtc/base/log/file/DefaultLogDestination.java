package com.getui.gtc.base.log.file;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/**
 * Writes lines to logcat. Levels 1..5 (see {@link com.getui.gtc.base.log.Logger}) map to VERBOSE..ERROR.
 */
public final class DefaultLogDestination implements ILogDestination {
    @Override
    public void log(int level, String tag, String msg) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ERROR, level + 1)), tag, msg);
    }
}
