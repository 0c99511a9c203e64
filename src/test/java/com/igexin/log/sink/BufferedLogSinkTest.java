/*
 * Tests that BufferedLogSink holds log lines until a user logger is set and hands them over on
 * flush. Once a logger is set, later lines go straight through. The held text is capped at 5000
 * characters.
 */
package com.igexin.log.sink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class BufferedLogSinkTest {

    @Test
    public void linesWaitUntilTheHostLoggerIsSetThenReachIt() {
        BufferedLogSink sink = new BufferedLogSink();
        List<String> got = new ArrayList<>();
        sink.log("early");
        // flush with no user logger must drop nothing, since the same line still arrives after the
        // logger is set.
        sink.flush();
        assertTrue(got.isEmpty());

        sink.setUserLogger(got::add);
        sink.flush();
        assertEquals("early", String.join("", got));

        got.clear();
        sink.log("late");
        // With the logger set, a log call reaches it at once without a flush.
        assertEquals(1, got.size());
        assertEquals("late", got.get(0));
    }

    @Test
    public void bufferStopsGrowingAtItsCap() {
        BufferedLogSink sink = new BufferedLogSink();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 5000; i++) {
            line.append('x');
        }
        sink.log(line.toString());
        sink.log(line.toString());
        List<String> got = new ArrayList<>();
        sink.setUserLogger(got::add);
        sink.flush();
        // Two 5000-character lines are logged but only 5000 characters come out, so the second
        // line did not fit under the cap.
        assertEquals(5000, String.join("", got).length());
    }
}
