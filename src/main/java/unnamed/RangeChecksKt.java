/*
 * Static argument checks that throw IllegalArgumentException with a message from buildMessage,
 * plus two int bit helpers.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class RangeChecksKt
{
    public static final String buildMessage(Object obj, Object obj2) {
        NullChecks.checkNotNull(obj, StringDecoder._se_v1("").intern());
        NullChecks.checkNotNull(obj2, StringDecoder._se_v1("").intern());
        return StringDecoder._se_v1("").intern() + obj + StringDecoder._se_v1("").intern() + obj2
                + StringDecoder._se_v1("").intern();
    }

    public static final void checkGreaterThanDouble(double d, double d2) {
        // Passes only when d2 is strictly greater, so equal values and NaN throw.
        if (!(d2 > d)) {
            throw new IllegalArgumentException(buildMessage(d, d2).toString());
        }
    }

    public static final void checkGreaterThanInt(int i, int i2) {
        if (!(i2 > i)) {
            throw new IllegalArgumentException(buildMessage(i, i2).toString());
        }
    }

    public static final void checkGreaterThanLong(long j, long j2) {
        if (!(j2 > j)) {
            throw new IllegalArgumentException(buildMessage(j, j2).toString());
        }
    }

    public static final int floorLog2(int i) {
        // Gives the index of the highest set bit: 8 and 10 both give 3, 1 gives 0, 0 gives -1 and
        // any negative gives 31.
        return 31 - Integer.numberOfLeadingZeros(i);
    }

    // Returns the upper i2 bits of i, or 0 when i2 is 0.
    public static final int maskShiftRight(int i, int i2) {
        // Java masks shift distances to five bits, so an i2 of 0 would shift by 32 as if by 0 and
        // return i; (-i2) >> 31 is all ones for i2 from 1 to 32 and zero for 0, forcing that
        // result to 0.
        return (i >>> (32 - i2)) & (-i2) >> 31;
    }
}
