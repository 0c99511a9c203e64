/*
 * Checks MessageCodec in both directions. toWireMessage wraps a message in a PushPacket carrying
 * its type as command, its options and header flags, and its encoded bytes. fromWireMessage
 * decodes kind-7 packets by command, but gives null for flags 32, for kinds 1 and 3 with an ack,
 * and for an unknown command. An extended message in a kind-1 packet is decoded only when bit 0x80
 * of its third body byte is set.
 */
package com.igexin.push.protocol.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.protocol2.AckMessage;
import com.igexin.push.protocol2.ExtendedMessage;
import com.igexin.push.protocol2.PushPacket;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {
    private final MessageCodec codec = new MessageCodec("client", null);

    private static PushPacket packet(int command, int kind, int flags, byte[] data) {
        PushPacket packet = new PushPacket();
        packet.command = (byte) command;
        packet.kind = kind;
        packet.flags = flags;
        packet.setBody(data);
        return packet;
    }

    @Test
    public void messageGoesDownAsAPacketOfItsTypeAndBody() {
        AckMessage ack = new AckMessage();
        ack.timestamp = 99L;
        ack.options = 4;
        ack.headerFlags = 27;

        PushPacket packet = (PushPacket) codec.toWireMessage(ack);

        assertEquals(AckMessage.TYPE, packet.command);
        assertEquals(4, packet.headerOption);
        assertEquals(27, packet.headerFlag);
        assertArrayEquals(ack.encode(), packet.data);
    }

    @Test
    public void framesOfKindSevenAreDecodedByCommand() {
        AckMessage ack = new AckMessage();
        ack.timestamp = 4242L;

        Object decoded = codec.fromWireMessage(packet(AckMessage.TYPE, 7, 0, ack.encode()));

        assertEquals(4242L, ((AckMessage) decoded).timestamp);
        // Same frame as above but with flags 32, which the codec rejects.
        assertNull(codec.fromWireMessage(packet(AckMessage.TYPE, 7, 32, ack.encode())));
        assertNull(codec.fromWireMessage(packet(AckMessage.TYPE, 1, 0, ack.encode())));
        assertNull(codec.fromWireMessage(packet(AckMessage.TYPE, 3, 0, ack.encode())));
        assertNull(codec.fromWireMessage(packet(77, 7, 0, ack.encode())));
    }

    @Test
    public void plainFrameIsTakenOnlyFromAMarkedExtendedMessage() {
        byte[] extra = "{\"\":\"\"}".getBytes(StandardCharsets.UTF_8);
        // Body as laid out here: 14 header bytes, then the JSON. Byte 2 carries the marker bit
        // 0x80, and bytes 12 and 13 hold the JSON length, high byte first (0, then 7 for this
        // 7-byte text).
        byte[] body = new byte[14 + extra.length];
        body[2] = (byte) 0x80;
        body[12] = 0;
        body[13] = (byte) extra.length;
        System.arraycopy(extra, 0, body, 14, extra.length);

        Object decoded = codec.fromWireMessage(packet(ExtendedMessage.TYPE, 1, 0, body));

        assertTrue(decoded instanceof ExtendedMessage);
        // Clearing only the marker byte turns the same packet into one the codec rejects.
        body[2] = 0;
        assertNull(codec.fromWireMessage(packet(ExtendedMessage.TYPE, 1, 0, body)));
    }
}
