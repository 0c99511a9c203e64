package unnamed;

/** A source of configuration values by key. */
public interface ConfigSource {
    String getValue(String key, String defaultValue);
}
