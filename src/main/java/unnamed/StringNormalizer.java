package unnamed;

import com.google.common.base.Ascii;

/** Normalizes a token list before it is split and matched against the token sets of TokenClassifier. */
public final class StringNormalizer {
    /** Lower-cases the ASCII letters, whatever the default locale. */
    public static String normalize(String s) {
        return Ascii.toLowerCase(s);
    }
}
