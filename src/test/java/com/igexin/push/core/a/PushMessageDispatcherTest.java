package com.igexin.push.core.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.igexin.push.core.PushConfig;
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
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("", false));
    }
}
