package com.igexin.net.packet;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/** The write side of the socket, as {@link InputWrapper} is its read side. */
public final class OutputWrapper {
    public final OutputStream outputStream;

    public OutputWrapper(OutputStream outputStream) {
        this.outputStream = new BufferedOutputStream(outputStream);
    }
}
