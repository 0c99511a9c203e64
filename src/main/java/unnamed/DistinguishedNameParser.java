/*
 * Finds the values of one attribute in an X.500 distinguished name taken from a principal.
 * findValues copies the name into chars, then alternates readKeyword with one value reader chosen
 * by the value's first character. All readers share cursor, tokenStart and tokenEnd. They write
 * decoded characters back into chars in place, and tokenEnd trails cursor. Malformed input throws
 * IllegalStateException, with the name text appended to the message. The readers depend on the
 * chars array that findValues creates, so findValues must be the entry point.
 */
package unnamed;

import static apkmanager.stringen.v1.StringDecoder.decodeString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class DistinguishedNameParser {
    /**
     * Name text taken once from the principal; findValues re-copies it on every call because
     * parsing overwrites chars.
     */
    public final String dn;

    public final int length;

    /**
     * Index of the next character in chars to examine; each reader advances it.
     */
    public int cursor;

    /**
     * tokenStart and tokenEnd bound the decoded token inside chars; tokenEnd can fall behind
     * cursor because an escape collapses several input characters into one.
     */
    public int tokenStart;

    public int tokenEnd;

    /**
     * Working copy of the name; decoding overwrites its own earlier positions.
     */
    public char[] chars;

    /**
     * Position in chars where the latest run of spaces began in readToken, used to cut those
     * spaces off when they end the value.
     */
    public int trailingSpaceStart;

    public DistinguishedNameParser(X500Principal principal) {
        dn = principal.getName(decodeString("").intern());
        length = dn.length();
    }

    // Decodes the two hex digits at the given position into a byte value.
    public final int readHexByte(int start) {
        // Both start and start+1 must be inside the text, so a single trailing hex digit throws.
        if (start + 1 >= length) {
            throw new IllegalStateException(decodeString("").intern() + dn);
        }
        int b;

        char c = chars[start];
        if (c >= '0' && c <= '9') {
            b = c - '0';
        } else if (c >= 'a' && c <= 'f') {
            b = c - 'a' + 10;
        } else if (c >= 'A' && c <= 'F') {
            b = c - 'A' + 10;
        } else {
            throw new IllegalStateException(decodeString("").intern() + dn);
        }
        // The first digit becomes the high nibble: for "4F", 4 << 4 = 64, plus 15 gives 79.
        b = b << 4;
        c = chars[start + 1];
        if (c >= '0' && c <= '9') {
            b += c - '0';
        } else if (c >= 'a' && c <= 'f') {
            b += c - 'a' + 10;
        } else if (c >= 'A' && c <= 'F') {
            b += c - 'A' + 10;
        } else {
            throw new IllegalStateException(decodeString("").intern() + dn);
        }
        return b;
    }

    // Reads an unquoted value, dropping trailing spaces before a separator or the end.
    public final String readToken() {
        // Decoded characters are copied down to tokenEnd while cursor reads ahead, so the output
        // overwrites input that has already been consumed.
        tokenEnd = tokenStart = cursor;
        while (true) {
            if (cursor >= length) {
                return new String(chars, tokenStart, tokenEnd - tokenStart);
            }
            switch (chars[cursor]) {
                case ' ': {
                    // The spaces are copied in case the value continues. If the run ends at a
                    // separator or at the end, the token is cut at trailingSpaceStart: "ab  ,"
                    // yields "ab".
                    trailingSpaceStart = tokenEnd;
                    cursor++;
                    chars[tokenEnd++] = ' ';
                    while (cursor < length) {
                        if (chars[cursor] != ' ') {
                            break;
                        }
                        chars[tokenEnd++] = ' ';
                        cursor++;
                    }
                    if (cursor != length) {
                        if (chars[cursor] == ',' || chars[cursor] == '+'
                                || chars[cursor] == ';') {
                            return new String(chars, tokenStart, trailingSpaceStart - tokenStart);
                        }
                        // A non-space follows, so the copied spaces stay inside the value and
                        // scanning continues.
                        break;
                    }
                    return new String(chars, tokenStart, trailingSpaceStart - tokenStart);
                }
                case '+':
                case ',':
                case ';':
                    return new String(chars, tokenStart, tokenEnd - tokenStart);
                case '\\': {
                    // readEscape leaves cursor on the last character it consumed, so the increment
                    // moves past the escape.
                    chars[tokenEnd++] = readEscape();
                    cursor++;
                    break;
                }
                default: {
                    chars[tokenEnd++] = chars[cursor++];
                    break;
                }
            }
        }

    }

    public final char readEscape() {
        // Moves from the backslash to the escaped character; a backslash that ends the text
        // throws.
        cursor++;
        if (cursor == length) {
            throw new IllegalStateException(decodeString("").intern() + dn);
        }
        // These characters stand for themselves ("\," gives ','). Any other character is taken as
        // the first digit of a hex byte.
        switch (chars[cursor]) {
            case ' ':
            case '%':
            case '\\':
            case '_':
            case '\"':
            case '#':
            case '+':
            case ',':
            case ';':
            case '<':
            case '=':
            case '>':
            case '*':
                return chars[cursor];
            default: {
                return readUtf8Escape();
            }
        }
    }

    // Decodes a sequence of escaped hex bytes as one UTF-8 character, '?' if malformed.
    public final char readUtf8Escape() {
        // cursor starts on the first hex digit; after the increment it sits on the second, the
        // position readEscape's callers expect.
        final int b = readHexByte(cursor);
        ++cursor;
        if (b < 0x80) {
            return (char) b;
        } else if (b >= 0xc0 && b <= 0xf7) {
            int count;
            int value;
            if (b <= 0xdf) {
                count = 1;
                value = b & 0x1f;
            } else if (b <= 0xef) {
                count = 2;
                value = b & 0x0f;
            } else {
                count = 3;
                value = b & 0x07;
            }

            for (int i = 0; i < count; i++) {
                cursor++;
                // Each continuation byte must be written as another backslash-hex pair; anything
                // else ends decoding with '?'.
                if (cursor == length || chars[cursor] != '\\') {
                    return '?';
                }
                cursor++;

                final int byte2 = readHexByte(cursor);
                ++cursor;

                if ((byte2 & 0xc0) != 0x80) {
                    return '?';
                }

                // Six payload bits are appended per continuation byte. For "\C3\A9": 0xC3 gives 3,
                // then (3 << 6) + (0xA9 & 0x3F) = 192 + 41 = 233, which is 'é'.
                value = (value << 6) + (byte2 & 0x3f);
            }
            return (char) value;
        } else {
            // Bytes 0x80–0xBF cannot start a sequence, and 0xF8 and above are outside these lead
            // ranges, so both yield '?'.
            return '?';
        }
    }

    public final String readHexString() {
        // cursor is on '#', and at least four more characters must follow it.
        if (cursor + 4 >= length) {
            throw new IllegalStateException(decodeString("").intern() + dn);
        }
        tokenStart = cursor;
        cursor++;

        while (true) {
            // The value ends at a separator or at the end of the text; a space also ends it, and
            // the spaces after it are skipped.
            if (cursor == length || chars[cursor] == '+' || chars[cursor] == ',' || chars[cursor] == ';') {
                tokenEnd = cursor;
                break;
            } else if (chars[cursor] == ' ') {
                tokenEnd = cursor;
                cursor++;
                while (cursor < length && chars[cursor] == ' ') {
                    cursor++;
                }
                break;
            } else {
                if (chars[cursor] >= 'A' && chars[cursor] <= 'F') {
                    // Upper-case hex letters are lower-cased in place, so the returned text uses
                    // lower case.
                    chars[cursor] += 32;
                }
                cursor++;
            }
        }
        int hexLength = tokenEnd - tokenStart;
        // hexLength counts the '#', so it must be odd and at least 5. That means an even number of
        // at least four digits: "#0401" passes, "#040" fails.
        if (hexLength < 5 || (hexLength & 1) == 0) {
            throw new IllegalStateException(decodeString("").intern() + dn);
        }
        final byte[] hexBytes = new byte[hexLength / 2];
        for (int i = 0, p = tokenStart + 1; i < hexBytes.length; i++, p += 2) {
            // Passing each pair through readHexByte throws on any non-hex character in the value.
            hexBytes[i] = (byte) readHexByte(p);
        }
        // Returns the raw text including '#', not the decoded bytes.
        return new String(chars, tokenStart, hexLength);
    }

    public final String readQuotedValue() {
        // Skips the opening quote; decoded characters are written from just after it.
        tokenEnd = tokenStart = ++cursor;

        while (true) {
            if (cursor == length) {
                // A quote that is never closed throws.
                throw new IllegalStateException(decodeString("").intern() + dn);
            }
            if (chars[cursor] == '\"') {
                break;
            } else if (chars[cursor] == '\\') {
                // readEscape leaves cursor on the last escaped character, so the shared increments
                // below stay aligned.
                chars[tokenEnd] = readEscape();
            } else {
                chars[tokenEnd] = chars[cursor];
            }
            cursor++;
            tokenEnd++;
        }
        // Steps past the closing quote, then skips spaces so cursor lands on a separator or the
        // end.
        cursor++;
        while (cursor < length && chars[cursor] == ' ') {
            cursor++;
        }

        return new String(chars, tokenStart, tokenEnd - tokenStart);
    }

    public final String readKeyword() {
        // Skips leading spaces; if only spaces remain, null tells findValues that no attribute
        // follows.
        while (cursor < length && chars[cursor] == ' ') {
            cursor++;
        }
        if (cursor == length) {
            return null;
        }
        // The keyword runs up to '=' or a space; reaching the end first throws.
        tokenStart = cursor++;
        while (true) {
            if (cursor >= length) {
                throw new IllegalStateException(decodeString("").intern() + dn);
            }
            if (chars[cursor] == '=' || chars[cursor] == ' ') {
                tokenEnd = cursor;
                break;
            }
            cursor++;
        }
        // Spaces may sit between the keyword and '=', but any other character there throws.
        if (chars[cursor] == ' ') {
            while (true) {
                if (cursor >= length) {
                    break;
                }
                if (chars[cursor] == '=') {
                    break;
                } else if (chars[cursor] == ' ') {
                    cursor++;
                    continue;
                } else {
                    throw new IllegalStateException(decodeString("").intern() + dn);
                }
            }
            if (chars[cursor] != '=' || cursor == length) {
                throw new IllegalStateException(decodeString("").intern() + dn);
            }
        }
        // Steps past '=' and the spaces after it, so cursor rests on the value's first character.
        cursor++;
        while (cursor < length && chars[cursor] == ' ') {
            cursor++;
        }
        // Drop a leading "OID." prefix from the keyword.
        if (tokenEnd - tokenStart > 4 && chars[tokenStart + 3] == '.' &&
                (chars[tokenStart] == 'O' || chars[tokenStart] == 'o')) {
            if (chars[tokenStart + 1] == 'I' || chars[tokenStart + 1] == 'i') {
                if (chars[tokenStart + 2] == 'D' || chars[tokenStart + 2] == 'd') {
                    tokenStart = tokenStart + 4;
                }
            }
        }
        return new String(chars, tokenStart, tokenEnd - tokenStart);
    }

    // Returns every value whose keyword equals the given attribute, ignoring case.
    public List<String> findValues(String attribute) {
        // All positions are reset and chars re-copied, since an earlier call left chars
        // overwritten.
        cursor = tokenStart = tokenEnd = trailingSpaceStart = 0;
        chars = dn.toCharArray();

        // The shared empty list is returned when nothing matches; it is replaced by an ArrayList
        // only on the first match.
        List<String> result = Collections.emptyList();

        String keyword = readKeyword();

        // An empty or all-space name gives an empty result.
        if (keyword == null) {
            return result;
        }

        while (true) {
            if (cursor >= length) {
                return result;
            }

            String value;
            char currentChar = chars[cursor];
            // The first character picks the reader: a quote, '#' for hex, a separator for an empty
            // value, and otherwise an unquoted token.
            if (currentChar == '\"') {
                value = readQuotedValue();
            } else if (currentChar == '#') {
                value = readHexString();
            } else if (currentChar == '+' || currentChar == ',' || currentChar == ';') {
                value = "";
            } else {
                value = readToken();
            }

            // Keywords are compared after "OID." removal. For "CN=a,OU=b,CN=c" and "cn", the
            // result is [a, c].
            if (attribute.equalsIgnoreCase(keyword)) {
                if (result.isEmpty()) {
                    result = new ArrayList<String>();
                }
                result.add(value);
            }

            if (cursor >= length) {
                return result;
            }
            // ',', ';' and '+' are all treated alike, so each part of a multi-valued entry is
            // matched separately.
            if (chars[cursor] == ',' || chars[cursor] == ';' || chars[cursor] == '+') {
                cursor++;
            } else {
                // Any other character after a value, such as text after a closing quote, throws.
                throw new IllegalStateException(decodeString("").intern() + dn);
            }

            keyword = readKeyword();

            // A separator that no keyword follows, as in a trailing comma, throws.
            if (keyword == null) {
                throw new IllegalStateException(decodeString("").intern() + dn);
            }
        }

    }
}
