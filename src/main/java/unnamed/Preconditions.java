/*
 * Static guards that throw NullPointerException on a null value, differing only in message, plus a
 * null-tolerant equality used by value types such as AudioDeviceKind.
 */
package unnamed;

/** Null and equality checks that the compiled code calls before using its values. */
public class Preconditions {
    public static void checkNotNull(Object value) {
        if (value == null) throw new NullPointerException();
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) throw new NullPointerException(message);
    }

    public static void checkParameterNotNull(Object value, String name) {
        // The message names the parameter, e.g. name "host" gives "Parameter specified as non-null
        // is null: host".
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    public static void checkNotNullParameter(Object value, String name) {
        checkParameterNotNull(value, name);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }

    public static boolean areEqual(Object a, Object b) {
        // Two nulls are equal; a null and a non-null never are.
        return a == null ? b == null : a.equals(b);
    }
}
