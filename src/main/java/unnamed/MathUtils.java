package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public class MathUtils extends RangesBase {

    /**
     * Returns the greater of two values.
     */
    public static final int max(int a, int b) {
        return a < b ? b : a;
    }

    /**
     * Returns the greater of two values.
     */
    public static final long max(long a, long b) {
        return a < b ? b : a;
    }

    /**
     * Returns the lesser of two values.
     */
    public static final int min(int a, int b) {
        return a > b ? b : a;
    }

    /**
     * Returns the lesser of two values.
     */
    public static final long min(long a, long b) {
        return a > b ? b : a;
    }

    /**
     * Ensures that value is in range from minimumValue to maximumValue.
     */
    public static final int coerceIn(int value, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) throw new IllegalArgumentException(StringDecoder.decodeString("").intern() + maximumValue + StringDecoder.decodeString("").intern() + minimumValue + "");
        if (value < minimumValue) return minimumValue;
        if (value > maximumValue) return maximumValue;
        return value;
    }

    /**
     * Returns a progression that goes from a down to b with the step -1.
     */
    public static final StepProgression downTo(int a, int b) {
        return StepProgression.companion.create(a, b, -1);
    }

    /**
     * Returns a range from a up to but excluding b.
     */
    public static final IntegerRange until(int a, int b) {
        if (b <= Integer.MIN_VALUE) return IntegerRange.companion.empty();
        return new IntegerRange(a, b - 1);
    }
}
