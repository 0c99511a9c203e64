package com.igexin.push.protocol2;

/** One protocol frame: the message command, frame kind and flags, header options and the encoded body. */
public final class PushPacket {
    public byte command;
    public int kind = 1;
    public int flags;
    public byte headerOption;
    public byte headerFlag;
    public int reserved;
    public byte[] data;
    public int length;

    public void setBody(byte[] body) {
        this.data = body;
        this.length = body == null ? 0 : body.length;
    }
}
