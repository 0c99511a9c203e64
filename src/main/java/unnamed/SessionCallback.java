package unnamed;

/** Told when a session ends (kept by the session). */
public interface SessionCallback {
}
