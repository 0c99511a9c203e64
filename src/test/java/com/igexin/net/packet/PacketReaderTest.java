/*
 * Feeds a PacketReader a stream holding one framed AckMessage followed by a stream that throws,
 * and checks both outcomes. The decoded message is dispatched through AlarmTaskScheduler to a
 * registered handler. The read error ends the reader through its callback in the ERROR state.
 * Latches let the test wait for work the scheduler runs off the test thread.
 */
package com.igexin.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.scheduler.api.DispatchHandler;
import com.igexin.base.core.scheduler.api.Dispatchable;
import com.igexin.base.framework.net.socket.packet.callback.ReaderCallback;
import com.igexin.push.protocol.codec.MessageCodec;
import com.igexin.push.protocol2.AckMessage;
import com.igexin.scheduler.AlarmTaskScheduler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PacketReaderTest {

    @Test
    public void decodedMessagesReachTheSchedulerAndAReadFailureReachesTheCallback() throws Exception {
        AlarmTaskScheduler scheduler = AlarmTaskScheduler.getInstance();
        scheduler.register(RuntimeEnvironment.getApplication());
        AtomicReference<Dispatchable> got = new AtomicReference<>();
        CountDownLatch dispatched = new CountDownLatch(1);
        // The handler records every unit it is given and returns true to report it as handled.
        scheduler.addHandler(new DispatchHandler() {
            @Override
            public long getId() {
                return 77;
            }

            @Override
            public boolean handle(Dispatchable unit) {
                got.set(unit);
                dispatched.countDown();
                return true;
            }
        });

        // The frame follows FrameCodec's layout: command byte, kind byte, two-byte big-endian
        // length, then the body. Only the low length byte is set, which holds only for bodies
        // under 256 bytes.
        AckMessage ack = new AckMessage();
        ack.timestamp = 1234567L;
        byte[] body = ack.encode();
        byte[] frame = new byte[4 + body.length];
        frame[0] = AckMessage.TYPE;
        frame[1] = 7;
        frame[3] = (byte) body.length;
        System.arraycopy(body, 0, frame, 4, body.length);
        // SequenceInputStream switches to this stream once the frame bytes are used up, so the
        // read after the first packet fails with the reset message.
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("reset");
            }
        };
        // MessageCodec sits on top of FrameCodec. FrameCodec cuts the frame into a PushPacket, and
        // what reaches the handler is an AckMessage.
        PacketReader reader = new PacketReader(
                new InputWrapper(new SequenceInputStream(new ByteArrayInputStream(frame), failing)),
                new MessageCodec("client", new SocketConnectionTest.FrameCodec()));
        AtomicReference<Exception> error = new AtomicReference<>();
        CountDownLatch ended = new CountDownLatch(1);
        reader.callback = new ReaderCallback() {
            @Override
            public void onFinished() {
                ended.countDown();
            }

            @Override
            public void onError(Exception exception) {
                error.set(exception);
                ended.countDown();
            }

            @Override
            public void onCancelled() {
            }
        };

        // enqueue returns true when the reader is accepted, and the reading then runs off the test
        // thread.
        assertTrue(scheduler.enqueue(reader, true));

        assertTrue(dispatched.await(5, TimeUnit.SECONDS));
        assertEquals(1234567L, ((AckMessage) got.get()).timestamp);
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertTrue(error.get().getMessage().contains("reset"));
        assertTrue(reader.finished);
        assertEquals(AsyncWorker.State.ERROR, reader.state);
    }
}
