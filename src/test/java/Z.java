/*
 * Second test registrar, separate from Y, offering its own fixed component with no setup, so a
 * discovery test can tell which registrar each service came from.
 */
import android.content.Context;

import java.util.Collections;
import java.util.List;

import unnamed.ServiceComponent;
import unnamed.ServiceRegistrar;

/** Test registrar for com.huawei.agconnect.core.a.ServiceDiscoveryTest (one-letter name, see there). */
public class Z implements ServiceRegistrar {
    /**
     * Static and shared, so a test can match it by identity.
     */
    public static final ServiceComponent COMPONENT = new ServiceComponent();

    @Override
    public void initialize(Context context) {
    }

    @Override
    public List<ServiceComponent> getServices(Context context) {
        // An unmodifiable one-element list holding only this class's component.
        return Collections.singletonList(COMPONENT);
    }
}
