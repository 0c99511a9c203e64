package unnamed;

/**
 * A service that a ServiceRegistrar offers to the app instance.
 */
public class ServiceComponent {
}
