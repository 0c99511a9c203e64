/*
 * Holds four credential strings and serialises them as four consecutive blocks in the order appId,
 * clientId, token, secret. Each block is a one-byte length followed by that many bytes. Both
 * constructors leave every field non-null so encode can call getBytes on them. clear sets them all
 * to null, after which encode throws until they are assigned again.
 */
package com.igexin.push.protocol2;

import apkmanager.stringen.v1.StringDecoder;

public final class AuthMessage extends BaseMessage
{
    public static final int TYPE = 6;
    public String appId;
    public String clientId;
    public String secret;
    public String token;

    public AuthMessage()
    {
        this.type = 6;
        this.options = 20;
        this.appId = "";
        this.clientId = "";
        this.token = "";
        this.secret = "";
    }

    public AuthMessage(String paramString1, String paramString2, String paramString3, String paramString4)
    {
        this.type = 6;
        this.options = 20;
        // Any null argument becomes an empty string, which encodes as a lone zero length byte.
        if (paramString1 == null)
            paramString1 = "";
        this.appId = paramString1;
        if (paramString2 == null)
            paramString2 = "";
        this.clientId = paramString2;
        if (paramString3 == null)
            paramString3 = "";
        this.token = paramString3;
        if (paramString4 == null)
            paramString4 = "";
        this.secret = paramString4;
    }

    private String getToken()
    {
        return this.token;
    }

    @Override
    public final void clear()
    {
        this.appId = null;
        this.clientId = null;
        this.token = null;
        this.secret = null;
    }

    @Override
    public final void decode(byte[] paramArrayOfByte)
    {
        // Every field is decoded with this one charset, while encode uses the platform default
        // charset.
        String str = StringDecoder.decodeString("").intern();
        // If any read fails, fields already decoded keep their new values and the rest keep their
        // previous ones.
        try
        {
            // Lengths are read as unsigned bytes, so each field can be 0 to 255 bytes long.
            int i = paramArrayOfByte[0] & 0xFF;
            this.appId = new String(paramArrayOfByte, 1, i, str);
            int j = i + 1;
            int k = paramArrayOfByte[j] & 0xFF;
            this.clientId = new String(paramArrayOfByte, j + 1, k, str);
            j = k + (j + 1);
            k = paramArrayOfByte[j] & 0xFF;
            this.token = new String(paramArrayOfByte, j + 1, k, str);
            j = k + (j + 1);
            k = paramArrayOfByte[j] & 0xFF;
            this.secret = new String(paramArrayOfByte, j + 1, k, str);
            return;
        }
        catch (Exception localException)
        {
        }
    }

    @Override
    public final byte[] encode()
    {
        byte[] arrayOfByte1 = this.appId.getBytes();
        byte[] arrayOfByte2 = this.clientId.getBytes();
        byte[] arrayOfByte3 = this.token.getBytes();
        byte[] arrayOfByte4 = this.secret.getBytes();
        // Four length bytes plus the contents: appId "ab", clientId "c", an empty token and secret
        // "xyz" give 10 bytes, laid out as 2 a b 1 c 0 3 x y z.
        byte[] arrayOfByte = new byte[4 + arrayOfByte1.length + arrayOfByte2.length + arrayOfByte3.length + arrayOfByte4.length];
        arrayOfByte[0] = ((byte)arrayOfByte1.length);
        System.arraycopy(arrayOfByte1, 0, arrayOfByte, 1, arrayOfByte1.length);
        // j marks where the next length byte goes, and i marks where that field's contents start,
        // one past it.
        int j = 1 + arrayOfByte1.length;
        int i = j + 1;
        arrayOfByte[j] = ((byte)arrayOfByte2.length);
        System.arraycopy(arrayOfByte2, 0, arrayOfByte, i, arrayOfByte2.length);
        j = i + arrayOfByte2.length;
        i = j + 1;
        arrayOfByte[j] = ((byte)arrayOfByte3.length);
        System.arraycopy(arrayOfByte3, 0, arrayOfByte, i, arrayOfByte3.length);
        j = i + arrayOfByte3.length;
        arrayOfByte[j] = ((byte)arrayOfByte4.length);
        System.arraycopy(arrayOfByte4, 0, arrayOfByte, j + 1, arrayOfByte4.length);
        return arrayOfByte;
    }
}
