/*
 * Registers a fake ServiceDiscovery service whose meta-data keys name registrar classes. It then
 * checks that ServiceRegistrarLoader.loadServices keeps only the entries carrying the marker value
 * and returns each one's COMPONENT, ordered by the priority digit in its key.
 */
package com.huawei.agconnect.core.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ServiceComponent;

@RunWith(RobolectricTestRunner.class)
public class ServiceDiscoveryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // the registrars live in the default package: reached by name only
    private static Object component(String registrar) throws Exception {
        // getField works only on a public field, and get(null) works only because COMPONENT is
        // static.
        return Class.forName(registrar).getField("COMPONENT").get(null);
    }

    @Test
    public void registrarsFromTheMetaDataAreLoadedByPriority() throws Exception {
        ServiceInfo info = new ServiceInfo();
        // Describes a ServiceDiscovery service belonging to this app, which is added to the
        // package manager shadow below.
        info.name = ServiceDiscovery.class.getName();
        info.packageName = context.getPackageName();
        info.applicationInfo = context.getApplicationInfo();
        Bundle metaData = new Bundle();
        // the key separator and the registrar marker are hidden (empty here): keys are
        // one-letter class names, optionally followed by a one-digit priority
        metaData.putString("Y7", "");
        metaData.putString("Z5", "");
        // Q has a value other than the marker, so it is left out.
        metaData.putString("Q", "other");
        info.metaData = metaData;
        shadowOf(context.getPackageManager()).addOrUpdateService(info);

        // Z (priority 5) comes before Y (priority 7), so a smaller digit sorts first; a size of
        // two confirms that Q was dropped.
        List<ServiceComponent> services = new ServiceRegistrarLoader(context).loadServices();
        assertEquals(2, services.size());
        assertEquals(component("Z"), services.get(0));
        assertEquals(component("Y"), services.get(1));
    }
}
