package unnamed;

import com.arthenica.ffmpegkit.LogRedirectionStrategy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** A session of the ffmpeg engine: its id, arguments, times, logs, state and return code, and which kind it is. */
public abstract class BaseSession {
    public static final AtomicLong sessionIdGenerator = new AtomicLong(1);

    public final long sessionId;
    public final String[] arguments;
    public final SessionLogCallback logCallback;
    public final LogRedirectionStrategy logRedirectionStrategy;
    public final Date createTime;
    public Date startTime;
    public Date endTime;
    public final List<String> logs = new ArrayList<>();
    public State state = State.CREATED;
    public Integer returnCode;
    public String failStackTrace;

    /** A session stays created until the engine runs it. */
    public enum State {
        CREATED
    }

    protected BaseSession(String[] arguments, SessionLogCallback logCallback, LogRedirectionStrategy logRedirectionStrategy) {
        this.sessionId = sessionIdGenerator.getAndIncrement();
        this.arguments = arguments;
        this.logCallback = logCallback;
        this.logRedirectionStrategy = logRedirectionStrategy;
        this.createTime = new Date();
    }

    public String getLogsAsString() {
        return String.join("", logs);
    }

    public abstract boolean isFFmpeg();

    public abstract boolean isFFprobe();

    public abstract boolean isMediaInformation();
}
