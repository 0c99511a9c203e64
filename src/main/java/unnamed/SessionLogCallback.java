package unnamed;

/** Takes a session's log lines (kept by the session). */
public interface SessionLogCallback {
}
