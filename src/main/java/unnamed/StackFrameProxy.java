package unnamed;

/** One stack frame of a ThrowableProxy. */
public class StackFrameProxy {
    public final StackTraceElement element;

    public StackFrameProxy(StackTraceElement element) {
        this.element = element;
    }

    public StackTraceElement getStackTraceElement() {
        return element;
    }
}
