/*
 * Routes each record along two paths: a logcat path gated by an enable flag, and a file path gated
 * by ConfigLogController, which formats with context and writes to an encrypted file. print asks
 * each controller in turn, so a record may go to both paths, one or neither. The public level
 * methods fix the level, and filelog adds the file-only flag that the logcat path rejects. The
 * setters change tag, stack depth and file name on the shared formatter and destination objects,
 * so they affect every later record.
 */
package com.getui.gtc.base.log;

import android.content.Context;

import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.file.DefaultLogDestination;
import com.getui.gtc.base.log.file.EncryptedFileLogDestination;
import com.getui.gtc.base.log.format.ContextLogFormatter;
import com.getui.gtc.base.log.format.SimpleLogFormatter;
import com.getui.gtc.base.log.wrapper.DestinationWrapper;

import java.io.File;

/**
 * Log front end: records go to logcat (when enabled) and to the encrypted log file
 * (when the file switch in the config files is on). Levels: 1 verbose .. 5 error;
 * the flag 0x20 marks a record for the file only.
 */
public final class Logger {
    private static final int DEBUG = 2;
    private static final int WARN = 4;
    private static final int ERROR = 5;
    private static final int FILE_ONLY = 0x20;
    private static final int STACK_DEPTH = 8;

    private final SimpleLogFormatter logcatFormatter;
    private final ContextLogFormatter fileFormatter;
    private final EncryptedFileLogDestination fileDestination;
    private final ConfigLogController fileController;
    private final ILogController logcatController;
    private volatile boolean logcatEnable = true;

    public Logger(Context context) {
        logcatFormatter = new SimpleLogFormatter(new DefaultLogDestination());
        fileDestination = new EncryptedFileLogDestination(context);
        fileFormatter = new ContextLogFormatter(context, fileDestination);
        fileController = new ConfigLogController(context, fileFormatter);
        // Only the logcat formatter is wrapped, so an exception from it is dropped instead of
        // reaching the caller.
        final ILogFormatter logcat = DestinationWrapper.wrap(logcatFormatter);
        logcatController = new ILogController() {
            @Override
            public boolean isLoggable(int level, String tag) {
                // Any bit in the high nibble blocks logcat: DEBUG 2 passes, while filelog's 2|0x20
                // = 0x22 masks to 0x20 and is skipped.
                return logcatEnable && (level & 0xf0) == 0;
            }

            @Override
            public void log(int level, String tag, String msg, Throwable tr) {
                logcat.log(level, tag, msg, tr);
            }
        };
    }

    public void setGlobalTag(String tag) {
        logcatFormatter.tag = tag;
        fileFormatter.tag = tag;
    }

    /** Key looked up in the log config files to switch file logging on. */
    public void setFileEnableProperty(String key) {
        // The file path's switch comes from the config files under this key; logcat is not
        // affected.
        fileController.loadSettings(key);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        // Appends to the current name, so a second call adds the suffix again; the file stays in
        // the same directory.
        fileDestination.fileName = fileDestination.fileName + suffix;
        fileDestination.logFile = new File(fileDestination.logFile.getParentFile(), fileDestination.fileName);
    }

    /** Extra stack frames between the caller and this logger. */
    public void setStackOffset(int offset) {
        // With an offset of 1, both formatters look 9 frames up for the caller instead of 8.
        logcatFormatter.stackDepth = STACK_DEPTH + offset;
        fileFormatter.stackDepth = STACK_DEPTH + offset;
    }

    public void d(String msg) {
        log(DEBUG, null, msg, null);
    }

    public void w(String msg) {
        log(WARN, null, msg, null);
    }

    public void w(Throwable tr) {
        log(WARN, null, null, tr);
    }

    public void e(String msg) {
        log(ERROR, null, msg, null);
    }

    public void e(Throwable tr) {
        log(ERROR, null, null, tr);
    }

    public void e(String msg, Throwable tr) {
        log(ERROR, null, msg, tr);
    }

    /** Writes to the log file only. */
    public void filelog(int level, String tag, String msg, Throwable tr) {
        // Marking the level alone keeps it off logcat; whether the file gets it still depends on
        // the file controller's own check.
        print(level | FILE_ONLY, tag, msg, tr);
    }

    private void log(int level, String tag, String msg, Throwable tr) {
        print(level, tag, msg, tr);
    }

    private void print(int level, String tag, String msg, Throwable tr) {
        // Both checks run for every record, so neither path depends on the other's result.
        if (logcatController.isLoggable(level, tag)) {
            logcatController.log(level, tag, msg, tr);
        }
        if (fileController.isLoggable(level, tag)) {
            fileController.log(level, tag, msg, tr);
        }
    }
}
