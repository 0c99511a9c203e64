/*
 * Checks that ReconnectBackoff.nextDelay returns 1,200,000 ms (20 minutes) in the test environment
 * without a network. It also checks that the call clears PushConfig.networkAvailable and leaves
 * reconnectDelay at its earlier value.
 */
package com.igexin.push.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.igexin.push.core.PushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReconnectBackoffTest {

    @Test
    public void withoutNetworkTheLongestWaitIsGivenAndTheBackoffKept() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        PushConfig.reconnectEnabled = true;
        PushConfig.pushEnabled = true;
        // Set true first so the assertion below shows that nextDelay itself cleared it.
        PushConfig.networkAvailable = true;
        PushConfig.reconnectDelay = 650;

        assertEquals(1200000L, new ReconnectBackoff().nextDelay());
        assertFalse(PushConfig.networkAvailable);
        assertEquals(650, PushConfig.reconnectDelay);
    }
}
