/*
 * Holds a region as a plain int, with five shared constants for the values 0 to 4. Equality and
 * hashing use only that int, so instances can serve as map keys no matter where they were made.
 */
package unnamed;

/** The region whose servers an instance talks to. */
public final class RoutePolicy {
    public static final RoutePolicy UNKNOWN = new RoutePolicy(0);
    public static final RoutePolicy FIRST_REGION = new RoutePolicy(1);
    public static final RoutePolicy SECOND_REGION = new RoutePolicy(2);
    public static final RoutePolicy THIRD_REGION = new RoutePolicy(3);
    public static final RoutePolicy FOURTH_REGION = new RoutePolicy(4);

    public final int route;

    public RoutePolicy(int route) {
        this.route = route;
    }

    /**
     * Any two instances with the same route are equal, e.g. new RoutePolicy(2) equals
     * SECOND_REGION, and hashCode returns that same int.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RoutePolicy && ((RoutePolicy) o).route == route;
    }

    @Override
    public int hashCode() {
        return route;
    }
}
