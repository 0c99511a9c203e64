/*
 * Wraps a throwable and builds fresh proxies on each call for its frames, its suppressed
 * throwables and its cause, so a formatter can walk the whole tree through one type.
 */
package unnamed;

/** A throwable as ThrowableFormatter reads it: class, message, frames, suppressed and cause. */
public class ThrowableProxy {
    public final Throwable throwable;

    public ThrowableProxy(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getClassName() {
        return throwable.getClass().getName();
    }

    public String getMessage() {
        return throwable.getMessage();
    }

    /**
     * One StackFrameProxy per element, in the same order; a throwable with no stack trace gives an
     * empty array.
     */
    public StackFrameProxy[] getStackFrames() {
        StackTraceElement[] trace = throwable.getStackTrace();
        StackFrameProxy[] frames = new StackFrameProxy[trace.length];
        for (int i = 0; i < trace.length; i++) {
            frames[i] = new StackFrameProxy(trace[i]);
        }
        return frames;
    }

    /**
     * Each suppressed throwable gets its own proxy, which can be walked the same way in turn.
     */
    public ThrowableProxy[] getSuppressed() {
        Throwable[] suppressed = throwable.getSuppressed();
        ThrowableProxy[] proxies = new ThrowableProxy[suppressed.length];
        for (int i = 0; i < suppressed.length; i++) {
            proxies[i] = new ThrowableProxy(suppressed[i]);
        }
        return proxies;
    }

    public ThrowableProxy getCause() {
        Throwable cause = throwable.getCause();
        // A cause that is the throwable itself counts as none, so a walk up the cause chain does
        // not step onto the same node again.
        return cause == null || cause == throwable ? null : new ThrowableProxy(cause);
    }
}
