/*
 * Sends log text to two places: Android logcat through the tag-based helpers, and a file-backed
 * Logger through log(). The enabled flag gates the logcat helpers, and the debug and info helpers
 * also drop tags in an ignore list. log() also runs while PushConfig debug mode is on and its
 * expiry time is still in the future. The Logger is built lazily on the first log() call that
 * passes that gate, under a lock on the class. If no app context can be found, building is retried
 * on later calls. Each file entry starts with a timestamp from a per-thread date format.
 */
package com.igexin.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.check.FileStore;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushServiceLocator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogUtil {
    public static final String EMPTY = "";
    /**
     * SimpleDateFormat is not thread-safe, so each thread that logs gets its own instance from
     * initialValue.
     */
    private static final ThreadLocal<DateFormat> dateFormat;
    /**
     * Only logDebug and logInfo consult this list; warnings and errors are written for any tag.
     */
    private static final List<String> ignoredTags;

    public static boolean enabled;
    private static boolean initialized;
    private static Logger logger;

    static {
        ignoredTags = new ArrayList<>();
        ignoredTags.add(StringDecoder.decodeString("").intern());
        ignoredTags.add(StringDecoder.decodeString("").intern());
        ignoredTags.add(StringDecoder.decodeString("").intern());
        dateFormat = new ThreadLocal<DateFormat>() {
            @Override
            @SuppressLint({"SimpleDateFormat"})
            public final DateFormat initialValue() {
                return new SimpleDateFormat(StringDecoder.decodeString("").intern());
            }
        };
    }

    private static void logDebug(String tag, String msg) {
        // A null tag is dropped here instead of being passed to Log.d.
        if (enabled && tag != null && !ignoredTags.contains(tag)) {
            Log.d(tag, msg);
        }
    }

    private static void logInfo(String tag, String msg) {
        if (enabled && tag != null && !ignoredTags.contains(tag)) {
            Log.i(tag, msg);
        }
    }

    private static void logWarn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    private static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void log(String format, Object... args) {
        // Log only when enabled, or while debug mode has not yet expired
        if (!enabled && (!PushConfig.debugMode || PushConfig.debugExpireTime < System.currentTimeMillis())) {
            return;
        }
        // initLogger returns false when no context is available, so initialized stays false and
        // the next log() call tries again instead of leaving logger null for good.
        if (!initialized) {
            synchronized (LogUtil.class) {
                if (!initialized) {
                    initialized = initLogger();
                }
            }
        }
        if (logger != null) {
            // With no args the format is written verbatim, so a '%' in a plain message is not
            // parsed; with args, String.format throws if the pattern and arguments don't match.
            logger.log((dateFormat.get().format(new Date()) + StringDecoder.decodeString("").intern()) + (args.length > 0 ? String.format(format, args) : format));
        }
    }

    public static void logMessage(String msg) {
        log(msg);
    }

    public static void logFormat(String format, Object... args) {
        log(format, args);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    private static void noop() {
    }

    /**
     * This mutes only a Logger that already exists; if none is built yet, a later initLogger
     * creates one with enableLog(true), and the logcat helpers still follow the enabled flag.
     */
    public static void disableLog() {
        if (logger != null) {
            logger.enableLog(false);
        }
    }

    private static boolean initLogger() {
        Context context = PushConfig.appContext;
        // PushConfig.appContext is preferred, and InvokeUtil.findAppContext is used only when it
        // is null; if both fail, no logger is built.
        if (context == null && (context = InvokeUtil.findAppContext()) == null) {
            return false;
        }
        // The file path joins the external directory, the package name and a fixed suffix, so each
        // app writes to its own location.
        logger = new Logger.Builder().setPath(FileStore.getExternalDir(context) + context.getPackageName() + StringDecoder.decodeString("").intern()).enableLog(true).build();
        return true;
    }

    private static void logPlain(String tag, String msg) {
        log(tag, new Object[0]);
    }
}
