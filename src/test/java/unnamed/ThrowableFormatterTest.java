/*
 * Checks ThrowableFormatter.getFilteredFrames on a five-frame trace, with app. as the only include
 * prefix and no exclude prefixes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;

public class ThrowableFormatterTest {

    private static StackTraceElement frame(String className) {
        return new StackTraceElement(className, "run", className + ".java", 1);
    }

    @Test
    public void filteredFramesKeepEachFrameBeforeAnIncludedOneOnce() {
        Throwable throwable = new Throwable();
        StackTraceElement[] trace = {frame("lib.A"), frame("app.One"), frame("lib.B"), frame("app.Two"), frame("lib.C")};
        throwable.setStackTrace(trace);
        Set<String> included = Collections.singleton("app.");
        // Each app. frame is kept together with the frame just before it, so lib.A, app.One, lib.B
        // and app.Two remain. lib.C comes before no included frame and is dropped, and no frame
        // appears twice.
        assertArrayEquals(new StackTraceElement[] {trace[0], trace[1], trace[2], trace[3]},
                ThrowableFormatter.getFilteredFrames(new ThrowableProxy(throwable), included, Collections.<String>emptySet()));
    }
}
