package com.igexin.base.framework.net;

import com.igexin.net.packet.InputWrapper;

/** Turns what the socket reads into messages and messages into the bytes the socket writes. */
public interface Serializer {
    /** Reads and decodes the next unit; null when what was read gives no message. */
    Object decode(Object context, InputWrapper input) throws Exception;

    /** Encodes one message down to the bytes to write. */
    Object serialize(Object context, Object message) throws Exception;
}
