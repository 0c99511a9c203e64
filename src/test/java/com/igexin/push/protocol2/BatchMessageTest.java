/*
 * Round-trips a BatchMessage through encode and decode. It checks that the timestamp, status,
 * three-byte session flags and the single TLV item's tag come back unchanged.
 */
package com.igexin.push.protocol2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatchMessageTest {

    @Test
    public void batchSurvivesEncodeAndDecode() {
        BatchMessage sent = new BatchMessage();
        sent.timestamp = 1_700_000_000_123L;
        sent.status = 3;
        // Three distinct bytes, so a swapped or dropped byte in the encoding would change the
        // value read back.
        sent.sessionFlags = 0x010203;
        TlvField item = new TlvField();
        item.tag = 1;
        item.value = "abc";
        sent.items = new ArrayList<>();
        sent.items.add(item);
        sent.message = "cid";

        BatchMessage received = new BatchMessage();
        received.decode(sent.encode());
        assertEquals(1_700_000_000_123L, received.timestamp);
        assertEquals(3, received.status);
        assertEquals(0x010203, received.sessionFlags);
        assertEquals(1, received.items.size());
        assertEquals(1, received.items.get(0).tag);
    }
}
