/*
 * Checks a JSON entry cache that persists through the app context under Robolectric. Entries
 * written by one instance are read back by a new instance built on the same context. Entries timed
 * six days ago are kept but left out of the valid view, and they are pruned once another entry is
 * added to a cache already holding twenty. setUp points PushConfig.appContext at the Robolectric
 * application before each test, because every cache instance is built from it.
 */
package com.igexin.push.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.igexin.push.core.PushConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsJsonCacheTest {
    // the entry's time field and the stored keys are hidden strings, "" with the stand-in decoder
    private static JSONObject entryAt(long time) throws Exception {
        return new JSONObject().put("", String.valueOf(time));
    }

    @Before
    public void setUp() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void entryPersistsAcrossInstances() throws Exception {
        new PrefsJsonCache(PushConfig.appContext).putEntry("t1", entryAt(System.currentTimeMillis()));
        PrefsJsonCache reloaded = new PrefsJsonCache(PushConfig.appContext);
        assertTrue(reloaded.hasEntry("t1"));
        assertFalse(reloaded.hasEntry("t2"));
        assertTrue(reloaded.getValidEntries().has("t1"));
    }

    @Test
    public void expiredEntriesDroppedWhenFull() throws Exception {
        PrefsJsonCache cache = new PrefsJsonCache(PushConfig.appContext);
        // Six days in milliseconds: 6 × 24 × 3600 × 1000 = 518,400,000. The next assertion shows
        // that the cache already treats an entry of this age as invalid.
        long old = System.currentTimeMillis() - 6L * 24 * 3600 * 1000;
        cache.putEntry("old0", entryAt(old));
        assertFalse(cache.getValidEntries().has("old0"));
        // Nineteen more old entries bring the count to twenty. old19 is still held afterwards, so
        // a write does not drop expired entries while the cache is below this size.
        for (int i = 1; i < 20; i++) {
            cache.putEntry("old" + i, entryAt(old));
        }
        assertTrue(cache.hasEntry("old19"));
        // The twenty-first write is what removes expired entries. old0 is gone afterwards, and the
        // fresh entry is the only valid one left.
        cache.putEntry("new", entryAt(System.currentTimeMillis()));
        assertFalse(cache.hasEntry("old0"));
        assertTrue(cache.hasEntry("new"));
        assertEquals(1, cache.getValidEntries().length());
    }
}
