/*
 * Stand-in for ExoPlayer's track format (outside code, shipped only as an AAR outside Maven
 * Central). The code reads and builds it through the obfuscated names of its members, kept here:
 * l = sample MIME type, y = channel count, z = sample rate.
 */
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String l;
    public final int y;
    public final int z;
    public final String language;

    private Format(Builder builder) {
        id = builder.id;
        l = builder.sampleMimeType;
        y = builder.channelCount;
        z = builder.sampleRate;
        language = builder.language;
    }

    public static final class Builder {
        private String id;
        private String sampleMimeType;
        private int channelCount = NO_VALUE;
        private int sampleRate = NO_VALUE;
        private String language;

        /** Sets the id. */
        public Builder U(String id) {
            this.id = id;
            return this;
        }

        /** Sets the sample MIME type. */
        public Builder g0(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        /** Sets the channel count. */
        public Builder J(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        /** Sets the sample rate. */
        public Builder h0(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        /** Sets the language. */
        public Builder X(String language) {
            this.language = language;
            return this;
        }

        /** Builds the format. */
        public Format G() {
            return new Format(this);
        }
    }
}
