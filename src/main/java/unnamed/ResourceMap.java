/*
 * Keeps Entity objects by key in insertion order. put notifies a replaced entity through
 * onCleared, and closeAll calls clear on every entity before emptying the map.
 */
package unnamed;

import static apkmanager.stringen.v1.StringDecoder.decodeString;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ResourceMap {
    public final Map<String, Entity> entries = new LinkedHashMap<>();

    public final void closeAll() {
        for (Entity entity : entries.values()) {
            entity.clear();
        }
        entries.clear();
    }

    public final Entity get(String key) {
        NullChecks.checkNotNullParameter(key, decodeString("").intern());
        return entries.get(key);
    }

    public final Set<String> keys() {
        // Returns a copy, so changes to the result do not touch the map; the HashSet does not keep
        // insertion order.
        return new HashSet<>(entries.keySet());
    }

    public final void put(String key, Entity resource) {
        NullChecks.checkNotNullParameter(key, decodeString("").intern());
        NullChecks.checkNotNullParameter(resource, decodeString("").intern());
        final Entity previous = entries.put(key, resource);
        if (previous != null) {
            // Only a replaced entity is notified; the first put under a key triggers nothing.
            previous.onCleared();
        }
    }
}
