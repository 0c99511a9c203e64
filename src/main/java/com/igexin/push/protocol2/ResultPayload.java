package com.igexin.push.protocol2;

/** The server's result notice; the first byte carries the result, 1 stops the service. */
public final class ResultPayload extends BaseMessage {
    public static final int TYPE = 37;
    public int result = -1;

    public ResultPayload() {
        this.type = TYPE;
    }

    @Override
    public final void decode(byte[] data) {
        result = data != null && data.length > 0 ? data[0] : -1;
    }

    @Override
    public final byte[] encode() {
        return new byte[]{(byte) result};
    }
}
