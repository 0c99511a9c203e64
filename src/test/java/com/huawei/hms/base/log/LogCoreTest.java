/*
 * Checks that HMSLog.w reaches Android's Log at WARN level, as captured by Robolectric's
 * ShadowLog. It also checks that after these LogCore calls nothing is logged under Quiet, while
 * the Loud error includes the throwable.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.huawei.hms.support.log.HMSLog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogCoreTest {
    @Test
    public void hmsLogWritesThroughTheSinkWithItsLevel() {
        HMSLog.w("Tag", "message");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Tag");
        assertEquals(1, items.size());
        assertEquals(Log.WARN, items.get(0).type);
        assertEquals("message", items.get(0).msg);
    }

    @Test
    public void levelBelowTheThresholdIsDropped() {
        LogCore log = new LogCore();
        log.a(null, Log.WARN, "t");
        log.a(Log.INFO, "Quiet", "x");
        log.b(Log.ERROR, "Loud", "boom", new IllegalStateException("cause"));
        // The INFO entry under Quiet must be absent, and the ERROR entry's text must include the
        // exception's class name.
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Loud").get(0).msg.contains("IllegalStateException"));
    }
}
