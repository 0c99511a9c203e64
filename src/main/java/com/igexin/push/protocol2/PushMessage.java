/*
 * Serialises a push message frame made of a packet id, a header byte, a timestamp and a topic with
 * a one-byte length. After these come a payload and an extra block, each with a variable-length
 * size, and a suffix with a one-byte length. decode fills the fields from that layout and encode
 * rebuilds it, both using the charset whose code sits in the low six bits of the header byte; the
 * top two bits carry flags. Flags of 192 mean the payload is a byte array, and any other value
 * means a String. encode also sets bit 0x80 in options when the frame reaches a configured size.
 */
package com.igexin.push.protocol2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;
import com.igexin.push.config.PushSettings;

public class PushMessage extends BaseMessage
{
    public static final int TYPE = 25;
    public Object extra;
    public int flags;
    public long timestamp;
    public String topic;
    /**
     * Defaults to an empty string, so encode can run without a suffix and sends it as a zero
     * length byte.
     */
    public String suffix = "";
    public Object payload;
    public int packetId;
    public String charset = StringDecoder.decodeString("")
            .intern();
    public String name;
    public String alias;
    public String note;

    public PushMessage()
    {
        String tmpStr = StringDecoder.decodeString("").intern();
        this.name = tmpStr;
        this.alias = tmpStr;
        this.note = tmpStr;
        this.type = 25;
        // options starts at 20, and encode may add bit 0x80 to it.
        this.options = 20;
    }

    private boolean isType128()
    {
        return this.flags == 128;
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
        this.payload = null;
        this.extra = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] paramArrayOfByte)
    {
        this.packetId = UrlParser.readShort(paramArrayOfByte, 0);
        // Keeps the two flag bits; the charset comes from the low six bits of the same byte.
        this.flags = (paramArrayOfByte[2] & 0xC0);
        this.charset = nameFromType(paramArrayOfByte[2]);
        // The timestamp occupies bytes 3 to 10, byte 11 is the topic length, and the topic starts
        // at 12.
        this.timestamp = UrlParser.readLong(paramArrayOfByte, 3);
        int topicLength = paramArrayOfByte[11] & 0xFF;
        try
        {
            // A topic that fails to decode keeps its previous value.
            this.topic = new String(paramArrayOfByte, 12, topicLength, this.charset);
        }
        catch (Exception localException)
        {
        }
        int offset = topicLength + 12;
        // length prefix: 7 bits per byte, the high bit marks a following byte
        int payloadLength = 0;
        // The first length byte is most significant: 0x81 0x00 gives 1, then 1 shifted left by 7
        // and ORed with 0, which is 128.
        while (true)
        {
            payloadLength |= paramArrayOfByte[offset] & 0x7F;
            if ((paramArrayOfByte[offset] & 0x80) == 0)
                break;
            payloadLength <<= 7;
            offset++;
        }
        offset++;
        // Rejects a length that overflowed to negative or runs past the buffer; returning here
        // keeps the payload, extra and suffix from before.
        if (payloadLength < 0 || payloadLength > paramArrayOfByte.length - offset)
            return;
        if (payloadLength > 0)
        {
            // Raw flags copy the bytes; otherwise the payload is decoded as text, and a failure
            // leaves the previous payload.
            if (this.flags == 192)
            {
                this.payload = new byte[payloadLength];
                System.arraycopy(paramArrayOfByte, offset, this.payload, 0, payloadLength);
            }
            else
            {
                try
                {
                    this.payload = new String(paramArrayOfByte, offset, payloadLength, this.charset);
                }
                catch (Exception localException)
                {
                }
            }
        }
        offset += payloadLength;
        int extraLength = 0;
        while (true)
        {
            extraLength |= paramArrayOfByte[offset] & 0x7F;
            if ((paramArrayOfByte[offset] & 0x80) == 0)
                break;
            extraLength <<= 7;
            offset++;
        }
        offset++;
        // The same bound check applies to extra, which is always copied as raw bytes.
        if (extraLength < 0 || extraLength > paramArrayOfByte.length - offset)
            return;
        if (extraLength > 0)
        {
            this.extra = new byte[extraLength];
            System.arraycopy(paramArrayOfByte, offset, this.extra, 0, extraLength);
        }
        offset += extraLength;
        // The suffix is optional; when bytes remain, the next one is its unsigned length.
        if (paramArrayOfByte.length > offset)
        {
            try
            {
                this.suffix = new String(paramArrayOfByte, offset + 1, paramArrayOfByte[offset] & 0xFF, this.charset);
            }
            catch (Exception localException)
            {
            }
        }
    }

    @Override
    public final byte[] encode()
    {
        byte[] arrayOfByte4 = null;
        // Any exception here, such as a null topic or charset, leaves arrayOfByte4 null, so the
        // method returns null.
        try
        {
            byte[] arrayOfByte2 = this.topic.getBytes(this.charset);
            byte[] payloadBytes;
            // An empty-string payload is written as zero length. A null payload is zero length
            // under raw flags, but under other flags the String cast call throws.
            if (!"".equals(this.payload))
            {
                if (this.flags == 192)
                    payloadBytes = (byte[])this.payload;
                else
                    payloadBytes = ((String)this.payload).getBytes(this.charset);
            }
            else
                payloadBytes = null;
            byte[] extraBytes;
            if (this.extra != null)
                extraBytes = (byte[])this.extra;
            else
                extraBytes = null;
            byte[] suffixBytes = this.suffix.getBytes(this.charset);
            int payloadLength;
            if (payloadBytes == null)
                payloadLength = 0;
            else
                payloadLength = payloadBytes.length;
            int extraLength;
            if (extraBytes == null)
                extraLength = 0;
            else
                extraLength = extraBytes.length;
            byte[] arrayOfByte3 = UrlParser.encodeVarInt(payloadLength);
            byte[] extraLengthBytes = UrlParser.encodeVarInt(extraLength);
            // The 13 fixed bytes are packet id 2, header 1, timestamp 8, topic length 1 and suffix
            // length 1. A 3-byte topic and a 5-byte payload, with one-byte size fields and no
            // extra or suffix, give 3+13+1+5+1 = 23.
            arrayOfByte4 = new byte[arrayOfByte2.length + 13 + arrayOfByte3.length + payloadLength + extraLengthBytes.length + extraLength + suffixBytes.length];
            UrlParser.writeShort(this.packetId, arrayOfByte4, 0);
            // flags must have no low bits set, or they would alter the charset code.
            arrayOfByte4[2] = (byte)(this.flags | typeFromName(this.charset));
            UrlParser.writeLong(this.timestamp, arrayOfByte4, 3);
            arrayOfByte4[11] = (byte)arrayOfByte2.length;
            // Each return value of copyBytes advances j, which keeps it at the next free byte.
            int j = UrlParser.copyBytes(arrayOfByte2, 0, arrayOfByte4, 12, arrayOfByte2.length) + 12;
            j += UrlParser.copyBytes(arrayOfByte3, 0, arrayOfByte4, j, arrayOfByte3.length);
            if (payloadLength > 0)
                j += UrlParser.copyBytes(payloadBytes, 0, arrayOfByte4, j, payloadLength);
            j += UrlParser.copyBytes(extraLengthBytes, 0, arrayOfByte4, j, extraLengthBytes.length);
            if (extraLength > 0)
                j += UrlParser.copyBytes(extraBytes, 0, arrayOfByte4, j, extraLength);
            arrayOfByte4[j] = (byte)suffixBytes.length;
            j++;
            UrlParser.copyBytes(suffixBytes, 0, arrayOfByte4, j, suffixBytes.length);
        }
        catch (Exception localException)
        {
        }
        // Frames of at least PushSettings.sizeThreshold bytes set bit 0x80 in options; nothing
        // here clears it, so it stays set for later encodes of this object.
        if (arrayOfByte4 != null && arrayOfByte4.length >= PushSettings.sizeThreshold)
            this.options |= 0x80;
        return arrayOfByte4;
    }
}
