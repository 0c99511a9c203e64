/*
 * Encodes bytes as two lower-case hex digits each.
 */
package unnamed;

/** Lower-case hexadecimal text of bytes. */
public final class HexUtil {
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift keeps negative bytes right: -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
