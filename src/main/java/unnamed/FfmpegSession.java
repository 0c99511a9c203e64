/*
 * A session type built on BaseSession that holds a SessionOptions fixed at creation and a callback
 * that can be set later. Logs use the NEVER_PRINT_LOGS redirection strategy. Of the three type
 * checks it answers true only for media information. toString puts fixed labels before the
 * inherited fields.
 */
package unnamed;

import static apkmanager.stringen.v1.StringDecoder.decodeString;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.LogRedirectionStrategy;

public class FfmpegSession extends BaseSession {
    public final SessionOptions options;
    /**
     * Stays null until setCallback is called, and can be replaced at any time.
     */
    public SessionCallback callback;

    public FfmpegSession(String[] arguments, SessionOptions options, SessionLogCallback logCallback) {
        // NEVER_PRINT_LOGS is passed to the base as this session's log redirection strategy.
        super(arguments, logCallback, LogRedirectionStrategy.NEVER_PRINT_LOGS);
        this.options = options;
    }

    public static FfmpegSession create(final String[] arguments, final SessionOptions options, final SessionLogCallback logCallback) {
        return new FfmpegSession(arguments, options, logCallback);
    }

    public SessionCallback getCallback() {
        return callback;
    }

    public void setCallback(SessionCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isFFmpeg() {
        return false;
    }

    @Override
    public boolean isFFprobe() {
        return false;
    }

    @Override
    public boolean isMediaInformation() {
        return true;
    }

    @Override
    public String toString() {
        // Combines labels with the session id, the create, start and end times, the arguments
        // formatted by FFmpegKitConfig.c, the log text, the state, the return code and the failure
        // stack trace.
        return decodeString("").intern() + decodeString("").intern()
                + sessionId + decodeString("").intern() + createTime
                + decodeString("").intern() + startTime
                + decodeString("").intern() + endTime
                + decodeString("").intern() + FFmpegKitConfig.c(arguments)
                + decodeString("").intern() + getLogsAsString()
                + decodeString("").intern() + state
                + decodeString("").intern() + returnCode
                + decodeString("").intern() + "" + failStackTrace + "";
    }

    public SessionOptions getOptions() {
        return options;
    }

}
