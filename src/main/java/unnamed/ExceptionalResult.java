package unnamed;

/** The outcome of a continuation that ended with an exception. */
public class ExceptionalResult {
    public final Throwable cause;
    public volatile int handled;

    public ExceptionalResult(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled ? 1 : 0;
    }
}
