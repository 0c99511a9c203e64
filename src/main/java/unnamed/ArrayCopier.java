package unnamed;

/** Array range copy with the defaults mask of the compiled callers. */
public final class ArrayCopier {
    // Copies source[start, end) to destination at destinationOffset; bits of mask take defaults
    // (2: destinationOffset 0, 4: start 0, 8: end source.length).
    public static Object[] copyInto(Object[] source, Object[] destination, int destinationOffset, int start, int end, int mask, Object unused) {
        if ((mask & 2) != 0) destinationOffset = 0;
        if ((mask & 4) != 0) start = 0;
        if ((mask & 8) != 0) end = source.length;
        System.arraycopy(source, start, destination, destinationOffset, end - start);
        return destination;
    }
}
