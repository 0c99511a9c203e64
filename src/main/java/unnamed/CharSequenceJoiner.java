/*
 * Joins an iterable's elements into one string, putting the separator only between neighbouring
 * elements. An empty iterable gives an empty string, and one element gives just that element.
 */
package unnamed;

import static apkmanager.stringen.v1.StringDecoder.decodeString;

import java.util.Iterator;
import java.util.Objects;

public final class CharSequenceJoiner {
    public static String join(final CharSequence separator, Iterable elements) {
        Objects.requireNonNull(separator, decodeString("").intern());
        final StringBuilder stringBuilder = new StringBuilder();
        final Iterator iterator = elements.iterator();
        if (iterator.hasNext()) {
            // Each element is cast to CharSequence, so any other element type throws
            // ClassCastException.
            stringBuilder.append((CharSequence) iterator.next());
            while (iterator.hasNext()) {
                stringBuilder.append(separator);
                stringBuilder.append((CharSequence) iterator.next());
            }
        }
        return stringBuilder.toString();
    }
}
