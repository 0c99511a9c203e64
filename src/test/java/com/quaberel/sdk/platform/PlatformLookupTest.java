/*
 * Checks ServiceLookup.resolveVendorService against the shadow PackageManager. It returns false
 * while no service answers the lookup's action; once one is registered with a filter for action
 * "", it returns true, stores the service's package and class name in CoreState, and
 * DeviceDetector then reports the SONY device code.
 */
package com.quaberel.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformLookupTest {

  @Test
  public void vendorServiceIsFoundAndStoredAndTellsTheDevice() {
    Application app = RuntimeEnvironment.getApplication();
    // CoreState.context is static and is set before the lookup runs.
    CoreState.context = app;
    assertFalse(ServiceLookup.resolveVendorService(app));

    // the service action is hidden: the lookup asks for the action ""
    ComponentName service = new ComponentName("vendor.push", "vendor.push.PushService");
    shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
    shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(""));

    assertTrue(ServiceLookup.resolveVendorService(app));
    assertEquals("vendor.push", CoreState.servicePackageName);
    assertEquals("vendor.push.PushService", CoreState.serviceClassName);
    assertEquals(CoreConsts.Device.SONY.code, DeviceDetector.getDeviceType());
  }
}
