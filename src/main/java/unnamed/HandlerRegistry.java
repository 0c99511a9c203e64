package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Hooks that work out a configuration value, registered under the key they answer. */
public final class HandlerRegistry {
    public static final Map<String, HookHandler> handlers = new HashMap<>();

    public interface HookHandler {
        String resolve(InstanceOptions config);
    }

    public static synchronized void register(String key, HookHandler handler) {
        handlers.put(key, handler);
    }
}
