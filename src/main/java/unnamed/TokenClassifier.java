/*
 * Turns free text into three integers stored as rotation, channelCount and frameRate. parse trims,
 * normalizes and splits the text into a token set, and fromTokens sets each field by intersecting
 * that set with fixed token sets. Every comparison first switches on a token's hash code and then
 * confirms it with equals, so a string whose hash collides but whose text differs takes the
 * fallback branch. A match in FIRST_TOKENS takes priority over THIRD_TOKENS and SECOND_TOKENS.
 */
package unnamed;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;
import java.util.regex.Pattern;

public final class TokenClassifier {
    public final int channelCount;
    public final int frameRate;
    public final int rotation;
    public static final Pattern SPLIT_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern());
    public static final ImmutableSet<String> FIRST_TOKENS = ImmutableSet.of(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    public static final ImmutableSet<String> SECOND_TOKENS = ImmutableSet.of(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    public static final ImmutableSet<String> THIRD_TOKENS = ImmutableSet.of(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    public static final ImmutableSet<String> FOURTH_TOKENS = ImmutableSet.of(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

    public TokenClassifier(int i, int i2, int i3) {
        this.rotation = i;
        this.channelCount = i2;
        this.frameRate = i3;
    }

    /**
     * Returns null for null input or for text that is empty after trimming and normalizing;
     * duplicate tokens collapse in the ImmutableSet, which keeps first-seen order.
     */
    public static TokenClassifier parse(String str) {
        if (str == null) {
            return null;
        }
        String normalized = StringNormalizer.normalize(str.trim());
        if (normalized.isEmpty()) {
            return null;
        }
        return fromTokens(ImmutableSet.copyOf(TextUtils.split(normalized, SPLIT_PATTERN)));
    }

    public static TokenClassifier fromTokens(ImmutableSet<String> immutableSet) {
        int i;
        int i2;
        int i3;
        // The default is used when no token of the set is present
        String fourthDefault = StringDecoder._se_v1("").intern();
        // frameRate comes from FOURTH_TOKENS whichever branch builds the result: the string
        // compared against fourthDefault gives -2, the token in the last case gives 2, and the
        // first case or any unmatched string gives 1.
        String str = CollectionUtils.getFirstOrDefault(Sets.intersection(FOURTH_TOKENS, immutableSet), fourthDefault);
        char c = 65535;
        switch (str.hashCode()) {
            case -1392885889:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 2;
                    break;
                }
                break;
            case -1106037339:
                if (str.equals(fourthDefault)) {
                    c = 1;
                    break;
                }
                break;
            case 92734940:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 0;
                    break;
                }
                break;
        }
        if (c != 0) {
            if (c == 1) {
                i = -2;
            } else {
                i = 1;
            }
        } else {
            i = 2;
        }
        Set firstMatches = Sets.intersection(FIRST_TOKENS, immutableSet);
        // Any FIRST_TOKENS match returns at once with channelCount 0; the match used is the first
        // in FIRST_TOKENS order, because a Guava intersection iterates in the order of its first
        // set. rotation is 0 for one specific token and -1 for every other match.
        if (!firstMatches.isEmpty()) {
            String str2 = (String) firstMatches.iterator().next();
            char c2 = 65535;
            int hashCode = str2.hashCode();
            if (hashCode != 3005871) {
                if (hashCode == 3387192 && str2.equals(StringDecoder._se_v1("").intern())) {
                    c2 = 0;
                }
            } else if (str2.equals(StringDecoder._se_v1("").intern())) {
                c2 = 1;
            }
            if (c2 == 0) {
                i3 = 0;
            } else {
                i3 = -1;
            }
            return new TokenClassifier(i3, 0, i);
        }
        Set thirdMatches = Sets.intersection(THIRD_TOKENS, immutableSet);
        Set secondMatches = Sets.intersection(SECOND_TOKENS, immutableSet);
        // With no match in THIRD_TOKENS or SECOND_TOKENS either, the result has rotation -1 and
        // channelCount 0.
        if (thirdMatches.isEmpty() && secondMatches.isEmpty()) {
            return new TokenClassifier(-1, 0, i);
        }
        int c3 = 2;
        String thirdDefault = StringDecoder._se_v1("").intern();
        String thirdToken = (String) CollectionUtils.getFirstOrDefault(thirdMatches, thirdDefault);
        char c5 = 65535;
        int hashCode3 = thirdToken.hashCode();
        if (hashCode3 != -1274499742) {
            if (hashCode3 == 3417674 && thirdToken.equals(StringDecoder._se_v1("").intern())) {
                c5 = 0;
            }
        } else if (thirdToken.equals(thirdDefault)) {
            c5 = 1;
        }
        // channelCount is 2 for one THIRD_TOKENS token and 1 otherwise, including when only a
        // SECOND_TOKENS token matched and thirdDefault was used.
        if (c5 != 0) {
            i2 = 1;
        } else {
            i2 = 2;
        }
        String secondDefault = StringDecoder._se_v1("").intern();
        String str3 = (String) CollectionUtils.getFirstOrDefault(secondMatches, secondDefault);
        char c4 = 65535;
        int hashCode2 = str3.hashCode();
        if (hashCode2 != -1360216880) {
            if (hashCode2 != -905816648) {
                if (hashCode2 == 99657 && str3.equals(StringDecoder._se_v1("").intern())) {
                    c4 = 0;
                }
            } else if (str3.equals(StringDecoder._se_v1("").intern())) {
                c4 = 1;
            }
        } else if (str3.equals(secondDefault)) {
            c4 = 2;
        }
        // One SECOND_TOKENS token keeps rotation at 2 and another sets 3; secondDefault or an
        // unmatched string gives 1, as when only a THIRD_TOKENS token was present.
        if (c4 != 0) {
            if (c4 != 1) {
                c3 = 1;
            } else {
                c3 = 3;
            }
        }
        return new TokenClassifier(c3, i2, i);
    }
}
