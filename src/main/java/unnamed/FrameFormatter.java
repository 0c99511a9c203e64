/*
 * Turns one stack frame into text, with a separate label and suffix for it.
 */
package unnamed;

/** Writes stack frames for ThrowableFormatter. */
public interface FrameFormatter {
    String formatFrame(StackTraceElement frame, boolean isCause, boolean isLinePerFrame);

    String frameLabel(StackTraceElement frame);

    String frameSuffix(StackTraceElement frame);
}
