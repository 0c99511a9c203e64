/*
 * Collects service components in insertion order, starting from an optional list and growing
 * through addServices.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The services an instance offers. */
public class ServiceStore {
    public final List<ServiceComponent> services = new ArrayList<>();

    public ServiceStore(List<ServiceComponent> initial) {
        addServices(initial);
    }

    /**
     * A null list is skipped and duplicates are kept; being final, the constructor's call can't
     * reach a subclass override.
     */
    public final void addServices(List<ServiceComponent> more) {
        if (more != null) {
            services.addAll(more);
        }
    }
}
