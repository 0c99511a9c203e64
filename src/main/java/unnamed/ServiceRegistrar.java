package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A library's entry point for service discovery: named in the ServiceDiscovery service's
 * meta-data, created through its public no-argument constructor, then asked for its services.
 */
public interface ServiceRegistrar {
    void initialize(Context context);

    List<ServiceComponent> getServices(Context context);
}
