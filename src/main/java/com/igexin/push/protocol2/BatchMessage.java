/*
 * Encodes and decodes a batch frame made of an 8-byte timestamp and a 4-byte word whose top byte
 * is the status and whose low 24 bits are session flags. These are followed by a one-byte length
 * and that many bytes of tag-length-value fields, then a message string with a one-byte length.
 * encode builds the field region from each TlvField's own encode. decode walks the same region
 * back into TlvField objects, reading values only for tags 1 and 4.
 */
package com.igexin.push.protocol2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BatchMessage extends BaseMessage
{
    public static final int TYPE = 4;
    public List<TlvField> items;
    public String message;
    public int sessionFlags;
    public byte status;
    public long timestamp;

    public BatchMessage()
    {
        this.type = 4;
        this.options = 20;
    }

    /**
     * Returns an empty string instead of throwing when the bytes can't be decoded with the
     * charset.
     */
    private static String decodeString(byte[] bytes, int start, int len)
    {
        try
        {
            String result = new String(bytes, start, len,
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
        this.timestamp = UrlParser.readLong(paramArrayOfByte, 0);
        this.status = paramArrayOfByte[8];
        // Byte 8 is read twice: once as status and once as the top of the int, which the mask then
        // drops.
        this.sessionFlags = UrlParser.readInt(paramArrayOfByte, 8) & 0xFFFFFF;
        int j = paramArrayOfByte.length;
        int k = 13;
        // A frame of at most 12 bytes has no field region and, since the message check below then
        // fails, no message either.
        if (j > 12)
        {
            // Byte 12 is the region's byte length, not a field count, and items is replaced only
            // when it is positive.
            j = 0xFF & paramArrayOfByte[12];
            if (j > 0)
            {
                this.items = new ArrayList<>();
                int end = j + 13;
                while (k < end)
                {
                    TlvField localTlvField = new TlvField();
                    this.items.add(localTlvField);
                    // Each field is a tag byte, an unsigned length byte and the value; the length
                    // is skipped even for tags whose value isn't decoded.
                    int tag = paramArrayOfByte[k] & 0xFF;
                    int i1 = paramArrayOfByte[k + 1] & 0xFF;
                    int l = k + 2;
                    localTlvField.tag = (byte)tag;
                    if (((tag == 1) || (tag == 4)) && (i1 > 0))
                    {
                        try
                        {
                            localTlvField.value = new String(paramArrayOfByte, l, i1,
                                    StringDecoder.decodeString("").intern());
                        }
                        catch (Exception localException)
                        {
                        }
                    }
                    k = l + i1;
                }
            }
        }
        else
        {
            k = 12;
        }
        // With 4 bytes of fields k is 17, so byte 17 holds the message length and the message
        // starts at 18.
        if (paramArrayOfByte.length > k)
            this.message = decodeString(paramArrayOfByte, k + 1, paramArrayOfByte[k] & 0xFF);
    }

    @Override
    public final byte[] encode()
    {
        byte[] arrayOfByte1 = null;
        if ((this.items != null) && (this.items.size() > 0))
        {
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            for (TlvField localTlvField : this.items)
            {
                byte[] fieldBytes = localTlvField.encode();
                try
                {
                    localByteArrayOutputStream.write(fieldBytes);
                    // The buffer so far is copied after every write, so after the loop
                    // arrayOfByte1 holds all fields joined; a failed write leaves the earlier
                    // copy.
                    arrayOfByte1 = localByteArrayOutputStream.toByteArray();
                }
                catch (IOException localIOException1)
                {
                }
            }
            try
            {
                localByteArrayOutputStream.close();
            }
            catch (IOException localIOException2)
            {
            }
        }
        int i;
        int j;
        if (arrayOfByte1 != null)
        {
            j = arrayOfByte1.length;
            i = j + 1;
        }
        else {
            j = 0;
            i = 1;
        }
        // The size is the 12-byte header, plus the region length byte and region, plus the message
        // length byte and message. For example, 4 bytes of fields and a 3-byte message give
        // 5+12+3+1 = 21. message must be non-null.
        byte[] arrayOfByte2 = new byte[i + 12 + this.message.getBytes().length + 1];
        UrlParser.writeLong(this.timestamp, arrayOfByte2, 0);
        UrlParser.writeInt((0xFF & this.status) << 24 | this.sessionFlags, arrayOfByte2, 8);
        arrayOfByte2[12] = ((byte)j);
        int k = 13;
        // The return value of copyBytes advances k past the fields; with no fields the message
        // length goes at 13.
        if (j > 0)
            k = 13 + UrlParser.copyBytes(arrayOfByte1, 0, arrayOfByte2, 13, j);
        byte[] messageBytes = this.message.getBytes();
        arrayOfByte2[k] = ((byte)messageBytes.length);
        System.arraycopy(messageBytes, 0, arrayOfByte2, k + 1, messageBytes.length);
        return arrayOfByte2;
    }
}
