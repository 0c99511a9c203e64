/*
 * Turns one tag-length-value item into bytes: a tag byte, one length byte, then the value's
 * encoded bytes; a null value gives a two-byte item with length 0.
 */
package com.igexin.push.protocol2;

import apkmanager.stringen.v1.StringDecoder;

/** One tag-length-value item of a {@link BatchMessage}: tag byte, length byte, value bytes. */
public final class TlvField {
    public byte tag;
    public String value;

    public final byte[] encode() {
        byte[] bytes = new byte[0];
        if (value != null) {
            try {
                // Encodes with the charset named by the decoded string; if that lookup or the
                // encoding throws, the platform default charset is used instead.
                bytes = value.getBytes(StringDecoder.decodeString("").intern());
            } catch (Exception e) {
                bytes = value.getBytes();
            }
        }
        byte[] out = new byte[bytes.length + 2];
        out[0] = tag;
        out[1] = (byte) bytes.length;
        System.arraycopy(bytes, 0, out, 2, bytes.length);
        return out;
    }
}
