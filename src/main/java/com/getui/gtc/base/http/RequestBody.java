/*
 * Pairs a content type with the bytes a request sends; Call writes the bytes as they are and puts
 * the type in the Content-Type header.
 */
package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

/**
 * The bytes a request sends, with their content type.
 */
public final class RequestBody {
    private final MediaType contentType;
    private final byte[] content;

    private RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        // The array is kept, not copied, so changing it after create changes what is sent.
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, String content) {
        // Strings are encoded as UTF-8.
        return create(contentType, content.getBytes(StandardCharsets.UTF_8));
    }

    public static RequestBody create(MediaType contentType, byte[] content) {
        return new RequestBody(contentType, content);
    }

    public MediaType contentType() {
        return contentType;
    }

    public byte[] bytes() {
        return content;
    }
}
