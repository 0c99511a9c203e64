package unnamed;

import java.util.Collection;

/** Collection helpers of the compiled callers. */
public final class CollectionUtils {
    public static Iterable toIterable(Collection collection) {
        return collection;
    }
}
