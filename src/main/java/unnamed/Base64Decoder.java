package unnamed;

import android.util.Base64;

/** Decodes Base64 text such as an encoded certificate. */
public final class Base64Decoder {
    public static byte[] decode(String encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
