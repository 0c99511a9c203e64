package unnamed;

/** A named app instance with its options. */
public abstract class BaseInstance {
    public abstract InstanceOptions getConfig();
}
