package unnamed;

import java.util.List;

/** Options that also bring services of their own. */
public interface ServiceAwareOptions extends InstanceOptions {
    List<ServiceComponent> getCustomServices();
}
