/*
 * Carries an acknowledgement frame with an optional text and an 8-byte timestamp, converting
 * between fields and bytes through decode and encode. Byte 0 holds the compressed bit 0x40 and the
 * encrypted bit 0x80. When the encrypted bit is set, the low six bits of byte 0 hold a charset
 * code that BaseMessage maps to and from a charset name, and a two-byte length and the text
 * follow. The timestamp comes after whatever precedes it.
 */
package com.igexin.push.protocol2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;
import com.igexin.log.LogUtil;

public final class AckMessage extends BaseMessage
{
    public static final int TYPE = 5;

    public boolean compressed;

    public boolean encrypted;

    public String charset;

    public String text;
    public long timestamp;

    public AckMessage()
    {
        this.type = 5;
    }

    @Override
    public final void clear()
    {
        // Only text and charset are released; the flags and timestamp keep their values.
        this.text = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] paramArrayOfByte)
    {
        int i = 1;
        byte j = paramArrayOfByte[0];
        this.compressed = ((j & 0x40) != 0);
        int k;
        boolean bool;
        if((j & 0x80) != 0)
            bool = true;
        else
            bool = false;
        this.encrypted = bool;
        if (this.encrypted)
        {
            this.charset = nameFromType(j);
            k = UrlParser.readShort(paramArrayOfByte, 1);
            // Skips the header byte, the two-byte length and the text, so for a 5-byte text the
            // timestamp starts at offset 8.
            i = 1 + (k + 2);
            try
            {
                // A failed decode leaves text unchanged, but the timestamp offset is still right
                // because it depends only on k.
                this.text = new String(paramArrayOfByte, 3, k, this.charset);
            }
            catch (Exception localException1)
            {
            }
        }
        // The timestamp is optional on input; a frame that ends right after the text keeps the
        // previous timestamp.
        if (paramArrayOfByte.length > i)
        {
            this.timestamp = UrlParser.readLong(paramArrayOfByte, i);
            LogUtil.log(new StringBuilder(StringDecoder.decodeString("").intern())
                    .append(this.timestamp).toString());
        }
    }

    @Override
    public final byte[] encode()
    {
        byte[] textBytes = null;
        int i = 1;
        byte b1;
        if (this.compressed)
            b1 = 64;
        else
            b1 = 0;
        int j;
        int k;
        // k counts the frame size before the timestamp: 1 for the header, plus 2 and the text
        // length when encrypted; a charset failure keeps k at 3 and writes a zero length.
        if (this.encrypted) {
            byte flagged = (byte)(b1 | 0x80);
            k = 3;
            try
            {
                textBytes = this.text.getBytes(this.charset);
                j = textBytes.length;
                k = j + 3;
            }
            catch (Exception localException)
            {
                j = 0;
            }
            b1 = (byte)(flagged | typeFromName(this.charset));
        }
        else
        {
            j = 0;
            k = 1;
        }
        // Adds eight bytes for the timestamp, so a 5-byte text gives 1+2+5+8 = 16 bytes.
        k += 8;
        byte[] arrayOfByte = new byte[k];
        arrayOfByte[0] = b1;
        if (this.encrypted)
        {
            // The return values of writeShort and copyBytes become the timestamp offset, so the
            // timestamp lands right after the length or the text.
            i = UrlParser.writeShort(j, arrayOfByte, 1);
            if (textBytes != null)
                i = UrlParser.copyBytes(textBytes, 0, arrayOfByte, 3, j) + 3;
        }
        UrlParser.writeLong(this.timestamp, arrayOfByte, i);
        return arrayOfByte;
    }
}
