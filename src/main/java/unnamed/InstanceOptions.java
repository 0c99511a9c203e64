package unnamed;

/** The options an app instance is created from. */
public interface InstanceOptions {
    String getIdentifier();

    RoutePolicy getRoutePolicy();

    String getString(String key);
}
