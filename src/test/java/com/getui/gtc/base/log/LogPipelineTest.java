/*
 * Runs the formatter and the config-driven controller against a recording sink under Robolectric.
 * The tests check JSON pretty printing, the fallback to the formatter's tag, stack trace
 * appending, and how a switch file turns levels on.
 */
package com.getui.gtc.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.format.SimpleLogFormatter;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogPipelineTest {
    private final List<String> lines = new ArrayList<>();
    private final List<Integer> levels = new ArrayList<>();

    /**
     * Records each call as its level plus "tag|msg", so assertions can check what reached the sink
     * and in what order.
     */
    private final ILogDestination sink = new ILogDestination() {
        @Override
        public void log(int level, String tag, String msg) {
            levels.add(level);
            lines.add(tag + "|" + msg);
        }
    };

    @Test
    public void formatterPrettyPrintsJsonAndFallsBackToGlobalTag() {
        SimpleLogFormatter formatter = new SimpleLogFormatter(sink);
        formatter.tag = "GT";
        // With a null tag the formatter's own tag is used; the padded JSON is trimmed and indented
        // by two spaces.
        formatter.log(2, null, "  {\"a\":1}  ", null);
        assertEquals("GT|{\n  \"a\": 1\n}", lines.get(0));
    }

    @Test
    public void formatterAppendsStackTraceOfThrowable() {
        SimpleLogFormatter formatter = new SimpleLogFormatter(sink);
        formatter.log(5, "T", "failed", new IllegalStateException("boom"));
        // Only the start and a fragment are checked, because the rest of the stack trace varies
        // from run to run.
        assertTrue(lines.get(0).startsWith("T|failed"));
        assertTrue(lines.get(0).contains("IllegalStateException: boom"));
    }

    @Test
    public void fileSwitchFromConfigFileEnablesFileLevels() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Built before the switch file exists, so level 2 is refused.
        ConfigLogController off = new ConfigLogController(context, new SimpleLogFormatter(sink));
        assertFalse(off.isLoggable(2, null));

        // the switch file beside the files dir; key, separator and suffix are hidden strings (empty)
        try (FileWriter writer = new FileWriter(context.getFilesDir().getAbsolutePath() + context.getPackageName())) {
            writer.write("=true\n");
        }
        // A second controller is built after the file is written; the first one is not consulted
        // again.
        ConfigLogController on = new ConfigLogController(context, new SimpleLogFormatter(sink));
        // Level 2 and 0x22 pass while 0x12 does not, and logging 0x24 reaches the sink as level 4.
        assertTrue(on.isLoggable(2, null));
        assertTrue(on.isLoggable(0x22, null));
        assertFalse(on.isLoggable(0x12, null));

        on.log(0x24, null, "x", null);
        assertEquals(Integer.valueOf(4), levels.get(0));
    }
}
