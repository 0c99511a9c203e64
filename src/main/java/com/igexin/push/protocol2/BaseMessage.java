/*
 * Defines the common shape of protocol messages: a numeric type reported through getType, an
 * options byte, header flags defaulting to 11, and the decode/encode pair that each subclass
 * implements. Its two static helpers translate between charset names and six-bit codes.
 * AckMessage, ExtendedMessage and PushMessage pack these codes into the low bits of a header byte,
 * leaving the top two bits for flags.
 */
package com.igexin.push.protocol2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.scheduler.BaseTask;

public abstract class BaseMessage extends BaseTask
{
    /**
     * 192 is 0xC0, with both flag bits set; ExtendedMessage and PushMessage compare their flags
     * with this value to carry the payload as raw bytes.
     */
    public static final int FLAG_RAW = 192;

    /**
     * These are the charset codes; the largest, 33, still fits in the six bits below the flag
     * bits.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_33 = 33;

    public int type;
    public byte options;
    public byte headerFlags = 11;

    @Override
    public void clear()
    {
    }

    public abstract void decode(byte[] paramArrayOfByte);

    public abstract byte[] encode();

    @Override
    public final int getType()
    {
        return this.type;
    }

    /**
     * Tests the name against each known charset in turn and returns the first match; a name that
     * matches none maps to 1. The argument must be non-null, because equals is called on it.
     */
    public static int typeFromName(String paramString)
    {
        if (paramString.equals(
                StringDecoder.decodeString("").intern()))
            return 1;

        if (paramString.equals(
                StringDecoder.decodeString("").intern()))
            return 2;

        if (paramString.equals(
                StringDecoder.decodeString("").intern()))
            return 16;

        if (paramString.equals(
                StringDecoder.decodeString("").intern()))
            return 17;

        if (paramString.equals(
                StringDecoder.decodeString("").intern()))
            return 25;

        if (paramString.equals(
                StringDecoder.decodeString("").intern()))
            return 26;

        if (paramString.equals(
                StringDecoder.decodeString("").intern()))
            return 27;

        if (paramString.equals(
                StringDecoder.decodeString("").intern()))
            return 33;

        return 1;
    }

    public static String nameFromType(byte paramByte)
    {
        String str = StringDecoder.decodeString("").intern();
        // Masking with 0x3F drops the two flag bits, so a header byte of 0xD9 (flags 0xC0, code
        // 25) resolves the same as code 25 alone.
        switch (paramByte & 0x3F)
        {
            case 2:
                return
                        StringDecoder.decodeString("").intern();

            case 25:
                return
                        StringDecoder.decodeString("").intern();

            case 26:
                return
                        StringDecoder.decodeString("").intern();

            case 27:
                return
                        StringDecoder.decodeString("").intern();

            case 33:
                return
                        StringDecoder.decodeString("").intern();

            case 16:
                return
                        StringDecoder.decodeString("").intern();

            case 17:
                return
                        StringDecoder.decodeString("").intern();

            // Code 1 and any unknown code share the fallback name decoded above.
            case 1:
            default:
                return str;
        }
    }
}
