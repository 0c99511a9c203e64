/*
 * Runs the push connection against a loopback ServerSocket. ConnectionManager connects, a
 * PushController writes a packet that the test decodes from the socket, a frame written by the
 * test server is read and changes StateManager, and resetConnection closes the socket. Two more
 * tests use a refused port and an address with no port, and both must end disconnected with no
 * ping task. All tests work through shared singletons, so setUpConnection rebuilds what each one
 * needs, and FrameCodec is reused by PacketReaderTest.
 */
package com.igexin.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.igexin.base.framework.net.ProtocolCodec;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.StateManager;
import com.igexin.push.protocol.codec.MessageCodec;
import com.igexin.push.protocol2.AckMessage;
import com.igexin.push.protocol2.HandshakePayload;
import com.igexin.push.protocol2.PushPacket;
import com.igexin.push.state.PushController;
import com.igexin.scheduler.AlarmTaskScheduler;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    /** Lowest layer for the test (no line shows the bytes on the socket): command, kind, 2-byte length, body. */
    static final class FrameCodec extends ProtocolCodec {
        FrameCodec() {
            super("frame", (byte) 0);
        }

        @Override
        public Object fromWireMessage(Object raw) throws Exception {
            InputWrapper in = (InputWrapper) raw;
            byte[] head = new byte[4];
            in.readExactly(head);
            // The length is read big-endian: header bytes 0x01 and 0x02 give a 258-byte body.
            byte[] body = new byte[((head[2] & 0xFF) << 8) | (head[3] & 0xFF)];
            in.readExactly(body);
            PushPacket packet = new PushPacket();
            packet.command = head[0];
            packet.kind = head[1];
            packet.setBody(body);
            return packet;
        }

        @Override
        public Object toWireMessage(Object message) {
            PushPacket packet = (PushPacket) message;
            // Writes the same four-byte header that fromWireMessage reads, followed by the packet
            // data.
            return frame(packet.command, packet.kind, packet.data);
        }
    }

    /**
     * Builds one frame, keeping only the low 16 bits of the length, so bodies must stay under
     * 65536 bytes. Example: command 5, kind 7 and a 3-byte body give 05 07 00 03 followed by the
     * body.
     */
    static byte[] frame(int command, int kind, byte[] body) {
        byte[] bytes = new byte[4 + body.length];
        bytes[0] = (byte) command;
        bytes[1] = (byte) kind;
        bytes[2] = (byte) (body.length >> 8);
        bytes[3] = (byte) body.length;
        System.arraycopy(body, 0, bytes, 4, body.length);
        return bytes;
    }

    /** The app context, the scheduler, a network service under the hidden name "" and the codec chain. */
    static PushController setUpConnection(int port) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
        AlarmTaskScheduler.getInstance().register(app);
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext()))
                .setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Points the connection at the given loopback port.
        SDKUrlConfig.connectAddress = "tcp://127.0.0.1:" + port;
        ProtocolCodec codec = new MessageCodec("client", new FrameCodec());
        DataManager.Holder.getInstance().address = codec;
        ConnectionManager manager = ConnectionManager.getInstance();
        // DataManager and ConnectionManager get the same codec, so packets sent and received pass
        // through one chain.
        manager.setConfig(codec);
        // Clears any ping task left by an earlier test, because the failure tests check that it
        // stays null.
        manager.pingTask = null;
        PushController controller = DataManager.Holder.getInstance().sender;
        // Drops every scheduled task except the controller's own, so tasks left by earlier tests
        // cannot run against this connection.
        AlarmTaskScheduler.getInstance().tasks.keySet().retainAll(Collections.singleton(controller.getId()));
        return controller;
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, then asserts, so a condition that never
     * holds fails instead of hanging.
     */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void connectsToTheServerWritesAndReadsPacketsAndClosesTheSocket() throws Exception {
        // Port 0 lets the system pick a free port, and the socket listens on loopback only with a
        // backlog of 1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PushController controller = setUpConnection(server.getLocalPort());
            ConnectionManager.getInstance().resume();
            // accept fails after five seconds if the client never connects, rather than blocking
            // the test.
            server.setSoTimeout(5000);
            Socket peer = server.accept();
            await(() -> PushConfig.connected);

            // The flags a live session would set are set by hand before sending. loggedIn is
            // cleared in finally so later tests start logged out.
            PushConfig.loggedIn = true;
            PushConfig.networkAvailable = true;
            controller.connected = true;
            AckMessage sent = new AckMessage();
            sent.timestamp = 987654321L;
            assertEquals(0, controller.sendPacket("target", sent, false));
            DataInputStream in = new DataInputStream(peer.getInputStream());
            byte[] head = new byte[4];
            in.readFully(head);
            // The bytes on the socket follow FrameCodec: the first byte is the AckMessage type,
            // then the length, then the encoded message, which decodes back to the timestamp that
            // was sent.
            assertEquals(AckMessage.TYPE, head[0]);
            byte[] body = new byte[((head[2] & 0xFF) << 8) | (head[3] & 0xFF)];
            in.readFully(body);
            AckMessage written = new AckMessage();
            written.decode(body);
            assertEquals(987654321L, written.timestamp);

            // the server's handshake read from the socket reaches its handler, which idles the start-up
            StateManager.getInstance().set(StateManager.State.STARTING);
            OutputStream out = peer.getOutputStream();
            // The frame carries an empty body, and its first byte is the handshake type.
            out.write(frame(HandshakePayload.TYPE, 7, new byte[0]));
            out.flush();
            await(() -> StateManager.getInstance().state == StateManager.State.IDLE);

            // resetConnection closes the client side, so the peer's read sees end of stream (-1).
            // The five-second timeout keeps that read from blocking forever.
            PushController.resetConnection(false);
            peer.setSoTimeout(5000);
            assertEquals(-1, in.read());
            await(() -> !PushConfig.connected);
            // After the reset, the manager's socket is released and the manager is left paused.
            assertEquals(null, ConnectionManager.getInstance().socket);
            assertTrue(ConnectionManager.getInstance().paused);
            peer.close();
        } finally {
            PushConfig.loggedIn = false;
        }
    }

    @Test
    public void aRefusedConnectIsReleasedAndMarkedDisconnected() throws Exception {
        int port;
        // Opening and closing a ServerSocket yields a port that nothing listens on, so the connect
        // is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        setUpConnection(port);
        // connected and paused start opposite to the expected end state, so the await below shows
        // that the failure path changed them.
        PushConfig.connected = true;
        ConnectionManager.getInstance().paused = false;

        ConnectionManager.getInstance().resume();

        await(() -> !PushConfig.connected);
        assertEquals(null, ConnectionManager.getInstance().pingTask);
    }

    @Test
    public void aConnectJobThatThrowsIsReportedAndReleasedLikeARefusedOne() throws Exception {
        setUpConnection(0);
        // An address without a port makes the connect job throw. The port passed to
        // setUpConnection is not used once the address is replaced.
        SDKUrlConfig.connectAddress = "no port";
        PushConfig.connected = true;
        ConnectionManager.getInstance().paused = false;

        ConnectionManager.getInstance().resume();

        await(() -> !PushConfig.connected);
        // The throwing case must leave the ping task null, the same as a refused connect.
        assertEquals(null, ConnectionManager.getInstance().pingTask);
    }
}
