package unnamed;

import java.util.Locale;

/** Hexadecimal text of bytes, in upper or lower case. */
public final class HexEncoder {
    public static String encode(byte[] bytes, boolean upperCase) {
        String hex = HexUtil.toHex(bytes);
        return upperCase ? hex.toUpperCase(Locale.ROOT) : hex;
    }
}
