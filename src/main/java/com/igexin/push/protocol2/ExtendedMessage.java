/*
 * Serialises a message made of a packet id, a header byte, a timestamp and a topic with a one-byte
 * length. After these come a payload and extra bytes, each with a variable-length size, and a
 * suffix with a one-byte length. The header byte's top two bits are flags and its low six bits are
 * a charset code. The charset that code names is used for the topic, a string payload and the
 * suffix in both directions. Flags of 192 make the payload a byte array and any other value a
 * String, so the payload's runtime type must match flags before encode.
 */
package com.igexin.push.protocol2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;

public class ExtendedMessage extends BaseMessage
{
    public static final int TYPE = 26;
    private static final String TAG = "com.igexin.push.c.c.n";
    public Object extra;
    public int flags;
    public long timestamp;
    public String topic;
    public String suffix;
    public Object payload;
    public int packetId;
    public String charset = StringDecoder.decodeString("")
            .intern();

    public ExtendedMessage()
    {
        this.type = 26;
    }

    private boolean isType64()
    {
        return this.flags == 64;
    }

    private boolean isType192()
    {
        return this.flags == 192;
    }

    private void setType128()
    {
        this.flags = 128;
    }

    private void setType64()
    {
        this.flags = 64;
    }

    private void setType192()
    {
        this.flags = 192;
    }

    @Override
    public final void clear()
    {
        this.topic = null;
        this.extra = null;
        this.payload = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] paramArrayOfByte)
    {
        this.packetId = UrlParser.readShort(paramArrayOfByte, 0);
        // Only the two flag bits are kept in flags, while nameFromType masks off the rest of the
        // byte.
        this.flags = (paramArrayOfByte[2] & 0xC0);
        this.charset = nameFromType(paramArrayOfByte[2]);
        this.timestamp = UrlParser.readLong(paramArrayOfByte, 3);
        int m = paramArrayOfByte[11] & 0xFF;
        try
        {
            // A topic that fails to decode becomes an empty string.
            this.topic = new String(paramArrayOfByte, 12, m, this.charset);
        }
        catch (Exception localException1)
        {
            this.topic = "";
        }
        int k = m + 12;
        // length prefix: 7 bits per byte, the high bit marks a following byte
        int n = 0;
        // Each byte's seven bits are ORed in, and the value shifts left before the next byte, so
        // the first byte is most significant: 0x81 0x00 decodes to 128.
        while (true)
        {
            n |= paramArrayOfByte[k] & 0x7F;
            if ((paramArrayOfByte[k] & 0x80) == 0)
                break;
            n <<= 7;
            k++;
        }
        k++;
        // A negative result, or one longer than the bytes left, stops decoding and leaves payload,
        // extra and suffix as they were.
        if (n < 0 || n > paramArrayOfByte.length - k)
            return;
        if (n > 0)
        {
            if (this.flags == 192)
            {
                this.payload = new byte[n];
                System.arraycopy(paramArrayOfByte, k, this.payload, 0, n);
            }
            else
            {
                try
                {
                    this.payload = new String(paramArrayOfByte, k, n, this.charset);
                }
                catch (Exception localException2)
                {
                }
            }
        }
        k += n;
        int i = 0;
        while (true)
        {
            i |= paramArrayOfByte[k] & 0x7F;
            if ((paramArrayOfByte[k] & 0x80) == 0)
                break;
            i <<= 7;
            k++;
        }
        k++;
        // The same check guards the extra bytes, which are always copied raw.
        if (i < 0 || i > paramArrayOfByte.length - k)
            return;
        if (i > 0)
        {
            this.extra = new byte[i];
            System.arraycopy(paramArrayOfByte, k, this.extra, 0, i);
        }
        k += i;
        // The suffix is optional, so a frame ending after extra leaves suffix unchanged.
        if (paramArrayOfByte.length > k)
        {
            try
            {
                this.suffix = new String(paramArrayOfByte, k + 1, paramArrayOfByte[k] & 0xFF, this.charset);
            }
            catch (Exception localException3)
            {
            }
        }
    }

    @Override
    public final byte[] encode()
    {
        byte[] result = null;
        // suffix has no default, so it must be assigned first; any exception, including a null
        // topic, suffix or charset, makes encode return null.
        try
        {
            byte[] topicBytes = this.topic.getBytes(this.charset);
            byte[] suffixBytes = this.suffix.getBytes(this.charset);
            byte[] arrayOfByte;
            // An empty-string payload is sent as zero length. A null payload under raw flags also
            // gives zero length, but under other flags the cast call throws and encode returns
            // null.
            if (!"".equals(this.payload))
            {
                if (this.flags == 192)
                    arrayOfByte = (byte[])this.payload;
                else {
                    arrayOfByte = ((String)this.payload).getBytes(this.charset);
                }
            }
            else
                arrayOfByte = null;
            byte[] extraBytes;
            if (this.extra != null)
                extraBytes = (byte[])this.extra;
            else
                extraBytes = null;
            int m;
            if (arrayOfByte == null)
                m = 0;
            else
                m = arrayOfByte.length;
            int n1;
            if (extraBytes == null)
                n1 = 0;
            else
                n1 = extraBytes.length;
            byte[] payloadLengthBytes = UrlParser.encodeVarInt(m);
            byte[] extraLengthBytes = UrlParser.encodeVarInt(n1);
            // The 13 fixed bytes cover the packet id (2), header (1), timestamp (8), topic length
            // (1) and suffix length (1).
            result = new byte[topicBytes.length + 13 + payloadLengthBytes.length + m + extraLengthBytes.length + n1 + suffixBytes.length];
            UrlParser.writeShort(this.packetId, result, 0);
            // flags must hold only the top two bits, or they would spill into the charset code.
            result[2] = ((byte)(this.flags | typeFromName(this.charset)));
            UrlParser.writeLong(this.timestamp, result, 3);
            result[11] = ((byte)topicBytes.length);
            int n = UrlParser.copyBytes(topicBytes, 0, result, 12, topicBytes.length) + 12;
            n += UrlParser.copyBytes(payloadLengthBytes, 0, result, n, payloadLengthBytes.length);
            if (m > 0)
                n += UrlParser.copyBytes(arrayOfByte, 0, result, n, m);
            n += UrlParser.copyBytes(extraLengthBytes, 0, result, n, extraLengthBytes.length);
            if (n1 > 0)
                n += UrlParser.copyBytes(extraBytes, 0, result, n, n1);
            result[n] = ((byte)suffixBytes.length);
            int k = n + 1;
            UrlParser.copyBytes(suffixBytes, 0, result, k, suffixBytes.length);
        }
        catch (Exception localException)
        {
        }
        return result;
    }

    /**
     * Checks flags against 128, the value with only the top bit set.
     */
    public final boolean isType128()
    {
        return this.flags == 128;
    }
}
