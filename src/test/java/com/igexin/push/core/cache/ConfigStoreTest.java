/*
 * Tests ConfigStore's loading, its id generation and its change-only setters. Starting PushService
 * loads the settings and fills in deviceId and installId. generateId uses PushConfig.baseName as
 * the prefix of the device id when the base is long enough. The setters return true only when they
 * store a new value. Setup resets DataManager's singleton and the PushConfig fields these tests
 * read.
 */
package com.igexin.push.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Table and column names are hidden strings ("" with the stand-in decoder), so the stored rows can't be read or
// written; loading runs its fallbacks, which is what these tests check.
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Before
    public void setUp() throws Exception {
        // a new push database for each test's application
        java.lang.reflect.Field instance = DataManager.Holder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the private static field to null through reflection stops the holder from
        // returning the previous test's instance.
        instance.set(null, null);
        PushConfig.deviceId = null;
        PushConfig.installId = null;
        PushConfig.baseName = null;
        PushConfig.textValue = null;
        PushConfig.textValueAlt = null;
        PushConfig.pollInterval = 0L;
    }

    @Test
    public void startingThePushServiceLoadsTheSettingsAndMakesTheIds() {
        Robolectric.buildService(PushService.class).create();

        assertNotNull(PushConfig.deviceId);
        // The device id is 32 lowercase hex characters followed by 13 digits, and the install id
        // is 32 hex characters alone.
        assertTrue(PushConfig.deviceId.matches("[0-9a-f]{32}[0-9]{13}"));
        assertTrue(PushConfig.installId.matches("[0-9a-f]{32}"));
    }

    @Test
    public void longDeviceIdsAreCut() {
        PushConfig.baseName = "abcdefghij0123456789abcdefghij0123456789abcdefghij0123456789";
        ConfigStore.generateId();
        // The 60-character base is kept whole as the prefix, and the full id comes to 62
        // characters.
        assertEquals(62, PushConfig.deviceId.length());
        assertTrue(PushConfig.deviceId.startsWith(PushConfig.baseName));

        PushConfig.baseName = "short";
        ConfigStore.generateId();
        // A base as short as "short" is not used as the prefix.
        assertFalse(PushConfig.deviceId.startsWith("short"));
    }

    @Test
    public void settersStoreOnlyChangedValues() {
        ConfigStore store = ConfigStore.getInstance();
        assertTrue(store.setPollInterval(5L));
        // Setting the same value again stores nothing and returns false.
        assertFalse(store.setPollInterval(5L));

        // A null value is refused and returns false.
        assertFalse(store.setTextAsync(null, false));
        assertTrue(store.setTextAsync("a", false));
        assertEquals("a", PushConfig.textValue);
        assertFalse(store.setTextAsync("a", false));
        // The second argument picks the field: true writes textValueAlt and leaves textValue as a.
        assertTrue(store.setTextAsync("b", true));
        assertEquals("b", PushConfig.textValueAlt);
        assertEquals("a", PushConfig.textValue);
    }
}
