/*
 * Reads the socket's bytes through a buffered stream, either from a given stream or from a
 * socket's input. The helpers cover single bytes, plain reads, best-effort fills and exact fills
 * of a buffer.
 */
package com.igexin.net.packet;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class InputWrapper {
    private final BufferedInputStream stream;

    public InputWrapper(InputStream inputStream) {
        this.stream = new BufferedInputStream(inputStream);
    }

    private InputWrapper(Socket socket) throws IOException {
        this.stream = new BufferedInputStream(socket.getInputStream());
    }

    private int readByte() throws IOException {
        return this.stream.read();
    }

    // Returns the count of the last read call
    private int readFully(byte[] buffer, int offset, int length) throws IOException {
        int read = 0;
        int total = 0;
        // The loop stops early at end of stream or on a zero-length read, leaving the rest of the
        // range unfilled.
        while (total < length) {
            read = this.stream.read(buffer, offset + total, length - total);
            if (read <= 0) {
                break;
            }
            total += read;
        }
        return read;
    }

    private int readInto(byte[] buffer) throws IOException {
        return this.stream.read(buffer);
    }

    private void close() throws IOException {
        this.stream.close();
    }

    /**
     * Fills the whole buffer or throws an IOException when the stream ends first. The result is
     * the byte count of the last read call, not the total: reads of 6 then 4 bytes into a 10-byte
     * buffer return 4. An empty buffer returns 0 without reading.
     */
    public final int readExactly(byte[] buffer) throws IOException {
        int length = buffer.length;
        int read = 0;
        int offset = 0;
        while (offset < length) {
            read = this.stream.read(buffer, offset, length - offset);
            // read gives -1 at end of stream; 0 is refused as well, so each turn either advances
            // the offset or ends the loop.
            if (read <= 0) {
                throw new IOException(StringDecoder.decodeString("").intern());
            }
            offset += read;
        }
        return read;
    }
}
