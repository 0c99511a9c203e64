/*
 * Exchanges a client-information frame, and decode and encode use different layouts. decode reads
 * a kind byte, then a name, a payload and a signature, each with a one-byte length. encode uses
 * only name from the fields and adds a public key and a hash of the current time taken from
 * CryptoUtils.
 */
package com.igexin.push.protocol2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;
import com.igexin.push.check.CryptoUtils;

public final class ClientInfoMessage extends BaseMessage
{
    public static final int TYPE = 96;
    private byte kind;
    public String name;
    private byte[] payload;
    private String signature;

    public ClientInfoMessage()
    {
        this.type = 96;
        this.options = 4;
        // 11 | 16 sets headerFlags to 27.
        this.headerFlags |= 16;
    }

    private static String decodeString(byte[] data, int offset, int length)
    {
        try
        {
            String result = new String(data, offset, length,
                    StringDecoder.decodeString("").intern());
            return result;
        }
        catch (Exception e)
        {
        }
        return "";
    }

    @Override
    public final void decode(byte[] paramArrayOfByte)
    {
        // Lengths are unsigned bytes, and a failure midway leaves the later fields at their
        // previous values.
        int i = 0;
        try
        {
            this.kind = paramArrayOfByte[0];
            int j = paramArrayOfByte[1] & 0xFF;
            this.name = decodeString(paramArrayOfByte, 2, j);
            i = j + 2;
            j = i + 1;
            i = paramArrayOfByte[i] & 0xFF;
            this.payload = new byte[i];
            System.arraycopy(paramArrayOfByte, j, this.payload, 0, i);
            j += i;
            i = j + 1;
            this.signature = decodeString(paramArrayOfByte, i, paramArrayOfByte[j] & 0xFF);
            return;
        }
        catch (Exception localException)
        {
        }
    }

    @Override
    public final byte[] encode()
    {
        byte[] arrayOfByte1 = this.name.getBytes();
        // Takes the current time in whole seconds since the epoch, converts it to bytes and hashes
        // it.
        int i4 = (int)(System.currentTimeMillis() / 1000L);
        byte[] arrayOfByte4 = CryptoUtils.hash(UrlParser.intToBytes(i4));
        byte[] arrayOfByte2 = CryptoUtils.getPublicKey();
        // The size covers the kind byte, the name length byte and name, two bytes for the key
        // length, the key, one length byte for the hash, and the hash.
        byte[] result = new byte[arrayOfByte1.length + 2 + 2 + arrayOfByte2.length + 1 + arrayOfByte4.length];
        // The kind byte is written as 0 whatever kind holds.
        result[0] = 0;
        result[1] = ((byte)arrayOfByte1.length);
        int n = UrlParser.copyBytes(arrayOfByte1, 0, result, 2, arrayOfByte1.length) + 2;
        // The offset advances by the value writeShortValue returns before the key is copied.
        int m = n + UrlParser.writeShortValue((short)arrayOfByte2.length, result, n);
        int i1 = m + UrlParser.copyBytes(arrayOfByte2, 0, result, m, arrayOfByte2.length);
        result[i1] = ((byte)arrayOfByte4.length);
        UrlParser.copyBytes(arrayOfByte4, 0, result, i1 + 1, arrayOfByte4.length);
        return result;
    }
}
