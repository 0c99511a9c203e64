package com.getui.gtc.base.http;

/**
 * A content type, as sent in the Content-Type header.
 */
public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return new MediaType(value == null ? "" : value.trim());
    }

    @Override
    public String toString() {
        return value;
    }
}
