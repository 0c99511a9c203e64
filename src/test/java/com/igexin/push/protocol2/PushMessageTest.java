/*
 * Round-trips PushMessage encoding. A 300-byte payload and a 3-byte extra come back unchanged,
 * along with packet id, timestamp and flags. A frame cut to 14 bytes decodes with payload left
 * null.
 */
package com.igexin.push.protocol2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void binaryPushMessageSurvivesEncodeAndDecodeWithMultiByteLengths() {
        // 300 is above 255, so the payload length needs more than one byte. Filling with (byte) i
        // makes every byte value from 0 to 255 appear.
        byte[] payload = new byte[300];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        PushMessage sent = new PushMessage();
        sent.charset = "UTF-8";
        sent.topic = "t";
        sent.packetId = 0x1234;
        sent.timestamp = 1_700_000_000_123L;
        sent.flags = 192;
        sent.payload = payload;
        sent.extra = new byte[]{7, 8, 9};

        byte[] wire = sent.encode();
        assertNotNull(wire);

        PushMessage received = new PushMessage();
        received.decode(wire);
        assertEquals(0x1234, received.packetId);
        assertEquals(1_700_000_000_123L, received.timestamp);
        assertEquals(192, received.flags);
        assertArrayEquals(payload, (byte[]) received.payload);
        assertArrayEquals(new byte[]{7, 8, 9}, (byte[]) received.extra);
    }

    @Test
    public void truncatedPayloadLengthLeavesPayloadUnset() {
        PushMessage sent = new PushMessage();
        sent.charset = "UTF-8";
        sent.topic = "";
        sent.flags = 192;
        sent.payload = new byte[]{1, 2, 3, 4};
        byte[] wire = sent.encode();
        // Keeps only the first 14 bytes of a frame whose payload is 4 bytes. Decode can read the
        // start but cannot take a whole payload, so payload must stay null.
        byte[] cut = new byte[14];
        System.arraycopy(wire, 0, cut, 0, cut.length);

        PushMessage received = new PushMessage();
        received.decode(cut);
        assertEquals(null, received.payload);
    }
}
