/*
 * Starts PushService through Robolectric with a start intent and checks how the dispatcher acts on
 * it. A string extra is stored as PushConfig.startExtra, and when the client is logged in an
 * online broadcast goes out. A boolean extra switches push on, stores the switch and leads to the
 * sender connecting. Each test sets the static PushConfig and SdkConfig fields it needs and
 * restores them in finally, so later tests are not affected.
 */
package com.igexin.push.core.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.PropertyFileStore;
import com.igexin.push.state.PushController;
import com.igexin.sdk.PushService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageDispatcherTest {

    /** The extra's key is a hidden string, "" with the stand-in decoder. */
    @Test
    public void theServicesStartIntentReachesTheDispatcher() {
        // Set before the start so that the service sees a logged-in client and announces that push
        // is online.
        PushConfig.loggedIn = true;
        try {
            Robolectric.buildService(PushService.class, new Intent().putExtra("", "from-app")).create().startCommand(0, 0);
        } finally {
            PushConfig.loggedIn = false;
        }

        assertEquals("from-app", PushConfig.startExtra);
        // logged in at the start: the app's receivers are told that push is online
        assertTrue(PushConfig.onlineAnnounced);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, because other broadcasts may come earlier during
        // creation; its boolean extra must be true.
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("", false));
    }

    /** The push switch (a boolean under the hidden key "") stores push on; the service is ready and connects. */
    @Test
    public void thePushSwitchTurnsPushOn() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        // The sender belongs to the shared DataManager singleton, so its connected flag is reset
        // both here and in finally.
        PushController sender = DataManager.Holder.getInstance().sender;
        sender.connected = false;
        PushConfig.serviceReady = false;
        PushConfig.networkAvailable = true;
        SdkConfig.silentDuration = 0;
        SdkConfig.expireTime = 0;
        boolean ready;
        boolean connected;
        try {
            Robolectric.buildService(PushService.class, new Intent().putExtra("", true)).create().startCommand(0, 0);
            // The flags are copied before finally resets them, so the assertions below see the
            // values that the start produced.
            ready = PushConfig.serviceReady;
            connected = sender.connected;
        } finally {
            PushConfig.networkAvailable = false;
            PushConfig.serviceReady = false;
            sender.connected = false;
        }

        // The switch must also be written to the property store as true, not just applied in
        // memory.
        assertTrue(PropertyFileStore.getInstance().getBoolean(""));
        assertTrue(ready);
        assertTrue(connected);
    }
}
