/*
 * Checks, under Robolectric, that PushSdkLoader.findMatchingService searches the app's declared
 * services for one whose class derives from the requested type. It returns that class paired with
 * its ServiceInfo, or a pair of two nulls when nothing matches.
 */
package com.getui.gtc.push.launch;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushSdkLoaderTest {
    @Test
    public void findsDeclaredServiceDerivedFromTheTarget() {
        Context context = RuntimeEnvironment.getApplication();
        Pair<ServiceInfo, Class> found = PushSdkLoader.findMatchingService(context, Service.class);
        assertTrue(Service.class.isAssignableFrom(found.second));
        // The loaded class must carry the same name as the manifest entry, so the two halves of
        // the pair describe one service.
        assertTrue(found.second.getName().equals(found.first.name));

        // Activity is not a Service, so no declared service can match; the result is still a
        // non-null Pair, with both halves null.
        Pair<ServiceInfo, Class> none = PushSdkLoader.findMatchingService(context, Activity.class);
        assertNull(none.first);
        assertNull(none.second);
    }
}
