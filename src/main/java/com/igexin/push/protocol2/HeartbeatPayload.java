/*
 * Message of type 9 carrying a timestamp and three strings, clientId, token and secret. decode
 * reads wire bytes into the fields and encode writes them back. decode tolerates truncated input
 * by leaving any missing string at its empty default. encode writes the full three-string form
 * only when token and secret are both non-empty; otherwise it writes just the timestamp and
 * clientId.
 */
package com.igexin.push.protocol2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;

public final class HeartbeatPayload extends BaseMessage {
    public static final int TYPE = 9;
    public long timestamp;
    public String clientId = "";
    public String token = "";
    public String secret = "";

    public HeartbeatPayload() {
        type = TYPE;
    }

    // Layout: 8-byte timestamp, then up to three strings, each prefixed by a one-byte length.
    @Override
    public final void decode(byte[] data) {
        // Needs at least 8 bytes. Each later field is read only while bytes remain past pos.
        timestamp = UrlParser.readLong(data, 0);

        int pos = 8;

        if (data.length > pos) {
            // Masking with 0xFF reads the length as unsigned (0 to 255), so a byte 0x81 gives 129,
            // not -127. A zero length leaves the field at its default.
            int len = data[pos++] & 0xFF;
            if (len > 0) {
                clientId = decodeString(data, pos, len);
                pos += len;
            }
        }

        if (data.length > pos) {
            int len = data[pos++] & 0xFF;
            if (len > 0) {
                token = decodeString(data, pos, len);
                pos += len;
            }
        }

        if (data.length > pos) {
            int len = data[pos++] & 0xFF;
            if (len > 0) {
                // pos is not advanced here because nothing is read after secret.
                secret = decodeString(data, pos, len);
            }
        }
    }

    @Override
    public final byte[] encode() {
        byte[] result = null;
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
            byte[] clientId = this.clientId.getBytes();
            byte[] token = this.token.getBytes();
            byte[] secret = this.secret.getBytes();

            // Reserves three length bytes. For example, clientId 4, token 3 and secret 5 bytes
            // give 8+4+3+3+5 = 23.
            result = new byte[8 + clientId.length + 3 + token.length + secret.length];
            UrlParser.writeLong(timestamp, result, 0);

            int pos = 8;

            // The length byte keeps the low 8 bits of the byte count, matching the 0xFF-masked
            // read in decode.
            result[pos++] = (byte) clientId.length;
            System.arraycopy(clientId, 0, result, pos, clientId.length);
            pos += clientId.length;

            result[pos++] = (byte) token.length;
            System.arraycopy(token, 0, result, pos, token.length);
            pos += token.length;

            result[pos++] = (byte) secret.length;
            System.arraycopy(secret, 0, result, pos, secret.length);
        } else {
            byte[] clientId = this.clientId.getBytes();
            // Short form: timestamp, one length byte, then clientId. decode then finds no further
            // bytes and keeps token and secret empty.
            result = new byte[8 + clientId.length + 1];
            UrlParser.writeLong(timestamp, result, 0);
            result[8] = (byte) clientId.length;
            System.arraycopy(clientId, 0, result, 9, clientId.length);
        }

        return result;
    }

    private static String decodeString(byte[] content, int offset, int len) {
        try {
            // The charset name comes from StringDecoder. Any failure, including an offset or
            // length past the array end, yields an empty string.
            return new String(content, offset, len, StringDecoder.decodeString("").intern());
        } catch (Exception e) {
            return "";
        }
    }
}
