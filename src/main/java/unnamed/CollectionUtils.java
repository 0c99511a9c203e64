package unnamed;

import com.google.common.collect.Iterables;

import java.util.Collection;

/** Collection helpers of the compiled callers. */
public final class CollectionUtils {
    public static Iterable toIterable(Collection collection) {
        return collection;
    }

    /** The first element of the iterable, or the default when it is empty. */
    public static <T> T getFirstOrDefault(Iterable<? extends T> iterable, T defaultValue) {
        return Iterables.getFirst(iterable, defaultValue);
    }
}
