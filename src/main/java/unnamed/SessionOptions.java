package unnamed;

/** The options a media-information session is made with (kept by the session). */
public interface SessionOptions {
}
