package com.igexin.base.framework.net;

import com.igexin.net.packet.InputWrapper;

/**
 * One layer of the codec chain: it converts between its own form and the form of the layer below
 * ({@link #setNext}). Decoding goes up from the lowest layer, encoding goes down to it.
 */
public abstract class ProtocolCodec implements Serializer {
    public final String role;
    public final byte kind;
    public ProtocolCodec next;

    public ProtocolCodec(String role, byte kind) {
        this.role = role;
        this.kind = kind;
    }

    public final void setNext(ProtocolCodec next) {
        this.next = next;
    }

    /** The form of the layer below (or the reader itself at the bottom) to this layer's form. */
    public abstract Object fromWireMessage(Object rawMessage) throws Exception;

    /** This layer's form to the form of the layer below. */
    public abstract Object toWireMessage(Object message) throws Exception;

    @Override
    public Object decode(Object context, InputWrapper input) throws Exception {
        Object raw = next != null ? next.decode(context, input) : input;
        return raw == null ? null : fromWireMessage(raw);
    }

    @Override
    public Object serialize(Object context, Object message) throws Exception {
        Object wire = toWireMessage(message);
        return next != null && wire != null ? next.serialize(context, wire) : wire;
    }
}
