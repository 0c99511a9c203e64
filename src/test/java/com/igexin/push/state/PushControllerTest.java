/*
 * Drives PushController through sending, connecting, disconnecting and connection loss using
 * static PushConfig and SdkConfig flags. setUp resets these flags before each test and tearDown
 * restores two of them. sendPacket returns -1 for a missing target or message and -3 for an
 * AckMessage before login. It returns 0 for an AuthMessage before login, and -2 when logged in and
 * connected but no packet is made for the target. checkAndConnect connects with a licence expiry
 * of 0 but not Long.MAX_VALUE. A DisconnectEvent logs out, resets Codec.sequence to -1 and sets
 * lastTime to the back-off wait only when not disabled.
 */
package com.igexin.push.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.event.DisconnectEvent;
import com.igexin.push.protocol.codec.Codec;
import com.igexin.push.protocol2.AckMessage;
import com.igexin.push.protocol2.AuthMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushControllerTest {
    private final PushController controller = new PushController();

    @Before
    public void setUp() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        PushConfig.loggedIn = false;
        PushConfig.networkAvailable = false;
        PushConfig.serviceReady = true;
        PushConfig.disabled = false;
        PushConfig.syncEnabled = true;
        PushConfig.reconnectDelay = 0;
        SdkConfig.silentDuration = 0;
        SDKUrlConfig.connectAddress = "tcp://127.0.0.1:1";
    }

    @After
    public void tearDown() {
        PushConfig.syncEnabled = false;
        PushConfig.loggedIn = false;
    }

    @Test
    public void sendPacketRefusesMissingArgumentsAndMessagesNotAllowedBeforeLogin() {
        assertEquals(-1, controller.sendPacket(null, new AckMessage(), false));
        assertEquals(-1, controller.sendPacket("target", null, false));
        assertEquals(-3, controller.sendPacket("target", new AckMessage(), false));
        assertEquals(0, controller.sendPacket("target", new AuthMessage(), false));
    }

    @Test
    public void sendPacketFailsWhenNoPacketIsMadeForTheAddress() {
        PushConfig.loggedIn = true;
        controller.connected = true;

        // The result is -2 whether the last argument is false or true.
        assertEquals(-2, controller.sendPacket("target", new AckMessage(), false));
        assertEquals(-2, controller.sendPacket("target", new AckMessage(), true));
    }

    @Test
    public void connectsOnlyWhenNetworkServiceAndLicenceAllowAndDisconnectLogsOut() {
        PushConfig.networkAvailable = true;
        // With the expiry at Long.MAX_VALUE the controller stays unconnected even with network and
        // service ready.
        SdkConfig.expireTime = Long.MAX_VALUE;
        controller.checkAndConnect();
        assertFalse(controller.connected);

        SdkConfig.expireTime = 0;
        controller.checkAndConnect();
        assertTrue(controller.connected);

        PushConfig.loggedIn = true;
        // the transfer manager's wifi check asks for the hidden service name ""
        android.app.Application app = RuntimeEnvironment.getApplication();
        ((org.robolectric.shadows.ShadowContextImpl) org.robolectric.shadow.api.Shadow.extract(app.getBaseContext()))
                .setSystemService("", app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        controller.disconnect();
        assertFalse(controller.connected);
        assertFalse(PushConfig.loggedIn);
        // Exactly one broadcast recorded on the application shows that disconnect sent one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void aLongWaitWhileConnectedButNotLoggedInIsDroppedForTheBackOff() {
        PushConfig.networkAvailable = true;
        SdkConfig.expireTime = 0;
        controller.connected = true;
        // A lastTime of 1000 is kept, while 5000 below is replaced by the 1,200,000 ms back-off.
        // So only waits above some limit between 1000 and 5000 are dropped.
        PushConfig.lastTime = 1000;
        controller.checkAndConnect();
        assertEquals(1000, PushConfig.lastTime);

        PushConfig.lastTime = 5000;
        controller.checkAndConnect();
        // without network the back-off gives its longest wait
        assertEquals(1200000, PushConfig.lastTime);
    }

    @Test
    public void aLostConnectionLogsOutResetsTheSequenceAndWaitsForTheBackOffUnlessDisabled() {
        // With disabled true, lastTime stays at 7. After re-enabling, the same event sets lastTime
        // to the back-off wait.
        PushConfig.disabled = true;
        PushConfig.loggedIn = true;
        PushConfig.lastTime = 7;
        Codec.sequence = 3;
        // the controller hands the scheduler's event to the dispatcher
        controller.handle(new DisconnectEvent());
        assertFalse(PushConfig.loggedIn);
        assertEquals(-1, Codec.sequence);
        assertEquals(7, PushConfig.lastTime);

        PushConfig.disabled = false;
        controller.handle(new DisconnectEvent());
        assertEquals(1200000, PushConfig.lastTime);
    }
}
