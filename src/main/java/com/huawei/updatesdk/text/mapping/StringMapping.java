/*
 * Translates strings through a fixed lookup table. A static initializer decodes pairs of strings
 * through StringDecoder and stores each pair in a HashMap once, when the class is first
 * initialized, and lookup answers every later query from that map. Input without an entry passes
 * through unchanged, so callers can send any string through lookup without checking it first. The
 * map is private and is written only during initialization, so its contents stay fixed for the
 * life of the loaded class.
 */
package com.huawei.updatesdk.text.mapping;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and one static method, so every call reads the same shared map and no
 * instance is ever needed.
 */
public class StringMapping
{
    /**
     * Maps each decoded key to its decoded replacement. Keys and values both come from intern(),
     * which returns a non-null string, so no stored value is null and containsKey and get in
     * lookup always agree.
     */
    private static final Map<String, String> table;
    
    static {
        (table = new HashMap<String, String>()).put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Each put adds one pair. HashMap keeps only the last value stored under an equal key, so
        // if two decoded keys compare equal, the earlier value is dropped without any error. The
        // order of these statements therefore decides which value survives.
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The decoded key is held in a local variable because it is stored twice, here and again
        // further down, each time with a separately decoded value.
        final String intern = StringDecoder._se_v1("").intern();
        // This entry lasts only until the later put that reuses the same local key replaces it.
        // For example, if this call stores value A and the later one stores B, lookup on that key
        // returns B.
        StringMapping.table.put(intern, StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Reuses the key from above, so this put overwrites the entry made there rather than
        // adding a new one. The table ends with a single entry for that key, holding this value.
        // Moving this line above the first put would reverse which value survives.
        StringMapping.table.put(intern, StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // If any decode call in this block throws, class initialization fails with
        // ExceptionInInitializerError. Later uses of the class then raise NoClassDefFoundError
        // instead of running the initializer again.
        StringMapping.table.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
    
    // Returns the mapped value, or the input itself when it has no entry.
    public static String lookup(final String s) {
        // Reads go through a local copy of the static reference. The map itself is shared, and
        // this method only reads it.
        final Map<String, String> table = StringMapping.table;
        // Matching uses equals and hashCode, so a caller's string does not need to be interned to
        // find an entry. A null argument matches nothing, because no key is null, and falls
        // through to return null.
        if (table.containsKey(s)) {
            // The result is never null here, because every stored value came from intern(). If a
            // key and its value decode to equal strings, interning makes them the very same
            // instance.
            return table.get(s);
        }
        // Unmapped input comes back as the same reference that was passed in, not a copy. For
        // example, lookup("x") with no "x" key returns that very "x" object.
        return s;
    }
}
