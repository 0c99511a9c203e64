package com.xiaomi.stats.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordJsonTest {

    // every hidden key is "", so each put replaces the one before and the record's last field is what is left
    @Test
    public void eventRecordEndsWithItsContentOrAnEmptyOne() {
        EventRecord record = new EventRecord();
        record.content = "boot";
        assertEquals("{\"\":\"boot\"}", record.toJsonString());
        record.content = null;
        assertEquals("{\"\":\"\"}", record.toJsonString());
    }

    @Test
    public void counterRecordEndsWithItsTimestamp() {
        CounterRecord record = new CounterRecord();
        record.timestamp = 42;
        assertEquals("{\"\":42}", record.toJsonString());
    }
}
