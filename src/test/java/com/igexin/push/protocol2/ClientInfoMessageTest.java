package com.igexin.push.protocol2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class ClientInfoMessageTest {

    // encode() stops under the pass-through decoder (its digest name is ""), so only decode runs;
    // the name's charset is "" too, so the name reads as "".
    @Test
    public void decodeTakesThePayloadAfterTheName() throws Exception {
        byte[] data = {0, 3, 'a', 'b', 'c', 2, 9, 8, 1, 'z'};
        ClientInfoMessage message = new ClientInfoMessage();

        message.decode(data);

        Field payload = ClientInfoMessage.class.getDeclaredField("payload");
        payload.setAccessible(true);
        assertArrayEquals(new byte[]{9, 8}, (byte[]) payload.get(message));
        assertEquals("", message.name);
    }
}
