/*
 * Holds a status code and the whole body in memory. getBody gives the raw array, while body()
 * wraps it in a Body that can read it as UTF-8 text or write it to a file. Call builds a Response
 * after a 2xx status, and the crypt interceptor replaces it with one holding the decrypted bytes.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP response: status code and body bytes.
 */
public final class Response {
    private final Request request;
    private final int code;
    private final byte[] body;

    public Response(Request request, int code, byte[] body) {
        this.request = request;
        this.code = code;
        this.body = body;
    }

    public Request request() {
        return request;
    }

    public int code() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    /** The body, or null when there is none. */
    public Body body() {
        // Returns a new wrapper over the same array on each call.
        return body == null ? null : new Body(body);
    }

    public static final class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] bytes() {
            return bytes;
        }

        public String string() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        /** Writes the body to the file. */
        public void file(File file) throws IOException {
            File parent = file.getParentFile();
            if (parent != null) {
                // Creates missing parent directories first, so a path into a new folder can be
                // written.
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, so the body replaces its content.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        }
    }
}
