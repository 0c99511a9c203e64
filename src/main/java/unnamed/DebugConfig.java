package unnamed;

/** Debug switches; verbose logs each value read. */
public final class DebugConfig {
    public static boolean verbose = false;
}
