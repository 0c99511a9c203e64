/*
 * Parses a stored config set from a string map and writes it back as JSON, then round-trips a
 * single item through a Parcel.
 */
package com.getui.gtc.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

import com.getui.gtc.base.GtcProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// All JSON keys are hidden strings (""), so a stored set holds its item list under the one key "".
@RunWith(RobolectricTestRunner.class)
public class ConfigSetTest {
    @Before
    public void setUp() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedSetParsesAndWritesBack() {
        Map<String, String> stored = new HashMap<>();
        // The body is a JSON object holding an empty item list; it must parse to zero items and
        // serialize back to exactly the same text.
        stored.put("", "{\"\":[]}");
        ConfigSet set = ConfigSet.parse(stored);
        assertNotNull(set);
        assertEquals(0, set.items.size());
        assertEquals("{\"\":[]}", set.toJson());
    }

    @Test
    public void bodyThatIsNotJsonGivesNoSet() {
        Map<String, String> stored = new HashMap<>();
        stored.put("", "not json");
        // Both a body that is not JSON and a map with no body give null rather than an empty set.
        assertNull(ConfigSet.parse(stored));
        assertNull(ConfigSet.parse(new HashMap<String, String>()));
    }

    @Test
    public void itemSurvivesParcel() {
        ConfigSet.ConfigItem item = new ConfigSet.ConfigItem();
        item.itemId = 7;
        item.content = "/data/stub.jar";
        item.type = "jar";
        item.expireTime = 5000L;
        item.checked = true;
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is reset to 0 for CREATOR to read
        // from the start.
        parcel.setDataPosition(0);
        ConfigSet.ConfigItem copy = ConfigSet.ConfigItem.CREATOR.createFromParcel(parcel);
        // All five written fields must survive the trip: id, content path, type, expiry time and
        // checked flag.
        assertEquals(7, copy.itemId);
        assertEquals("/data/stub.jar", copy.content);
        assertEquals("jar", copy.type);
        assertEquals(5000L, copy.expireTime);
        assertEquals(true, copy.checked);
    }
}
