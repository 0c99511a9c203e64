package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import apkmanager.stringen.v1.Hc66c0fba;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.Assertions;
import unnamed.ClassLoadHook;

/**
 * Defines a region of data from a {@link Uri}.
 */
public final class DataRegion {

    static {
        ClassLoadHook.onClassLoad(Hc66c0fba._se_v1("").intern());
    }

    /**
     * Request type, one of 1, 2 or 3 (see {@link #getStringForType(int)}).
     */
    public final int type;

    /**
     * The URI being requested.
     */
    public final Uri uri;

    /**
     * Sum of {@link #uriOffset} and {@link #position}.
     */
    @Deprecated
    public final long absolutePosition;

    /**
     * Offset that is added to {@link #position}.
     */
    public final long uriOffset;

    /**
     * The position of the data.
     */
    public final long position;

    /**
     * The length of the data, or -1 when unset.
     */
    public final long length;

    public final String key;

    /**
     * Unmodifiable copy of the map passed in.
     */
    public final Map<String, String> properties;

    /**
     * The body, or null when none or an empty one was given.
     */
    public final byte[] body;

    /**
     * Flag bits, tested by {@link #isFlagSet(int)}.
     */
    public final int flags;

    /**
     * An arbitrary object that is carried with the request.
     */
    public final Object extra;

    public DataRegion(Uri uri) {
        this(uri, 0L, -1L);
    }

    public DataRegion(Uri uri, long position, long length) {
        this(uri, 0L, 1, null, Collections.emptyMap(), position, length, null, 0, null);
    }

    public DataRegion(
            Uri uri,
            long uriOffset,
            int type,
            byte[] body,
            Map<String, String> properties,
            long position,
            long length,
            String key,
            int flags,
            Object extra) {
        long absolutePosition = uriOffset + position;
        Assertions.checkArgument(absolutePosition >= 0);
        Assertions.checkArgument(position >= 0);
        Assertions.checkArgument(length > 0 || length == -1);
        this.uri = uri;
        this.uriOffset = uriOffset;
        this.type = type;
        this.body = (body != null && body.length != 0) ? body : null;
        this.properties = Collections.unmodifiableMap(new HashMap<>(properties));
        this.position = position;
        this.absolutePosition = absolutePosition;
        this.length = length;
        this.key = key;
        this.flags = flags;
        this.extra = extra;
    }

    /**
     * Returns a builder initialised with the values of this instance.
     */
    public Builder buildUpon() {
        return new Builder(this);
    }

    /**
     * Returns a copy of this instance moved by {@code offset} with the given {@code length}.
     *
     * @param offset Amount added to the position.
     * @param length The requested length of the data.
     */
    public DataRegion subrange(long offset, long length) {
        if (offset == 0 && this.length == length) {
            return this;
        } else {
            return new DataRegion(
                    uri,
                    uriOffset,
                    type,
                    body,
                    properties,
                    position + offset,
                    length,
                    key,
                    flags,
                    extra);
        }
    }

    /**
     * Returns a copy of this instance moved by {@code offset}. An unset length stays unset,
     * otherwise {@code offset} is subtracted from it.
     */
    public DataRegion subrange(long offset) {
        long length =
                this.length == -1 ? -1 : this.length - offset;
        return subrange(offset, length);
    }

    /**
     * Returns whether {@code flag} is set in {@link #flags}.
     */
    public boolean isFlagSet(int flag) {
        return (flags & flag) == flag;
    }

    /**
     * Gets the string representation of a request type.
     *
     * @param type One of 1, 2 or 3.
     * @return String representation of {@code type}.
     */
    public static String getStringForType(int type) {
        switch (type) {
            case 1:
                return Hc66c0fba._se_v1("").intern();
            case 3:
                return Hc66c0fba._se_v1("").intern();
            case 2:
                return Hc66c0fba._se_v1("").intern();
        }
        throw new IllegalStateException();
    }

    /**
     * Gets the string representation of {@link #type}.
     */
    public final String getTypeString() {
        return getStringForType(type);
    }

    @Override
    public String toString() {
        return Hc66c0fba._se_v1("").intern()
                + getTypeString()
                + Hc66c0fba._se_v1("").intern()
                + uri
                + Hc66c0fba._se_v1("").intern()
                + position
                + Hc66c0fba._se_v1("").intern()
                + length
                + Hc66c0fba._se_v1("").intern()
                + key
                + Hc66c0fba._se_v1("").intern()
                + flags
                + Hc66c0fba._se_v1("").intern();
    }

    /**
     * A builder for {@link DataRegion} instances.
     */
    public static final class Builder {
        public Uri a;
        public long b;
        public int c;
        public byte[] d;
        public Map<String, String> e;
        public long f;
        public long g;
        public String h;
        public int i;
        public Object j;

        public Builder() {
            b = 0;
            c = 1;
            e = Collections.emptyMap();
            f = 0;
            g = -1;
        }

        public Builder(DataRegion source) {
            this.a = source.uri;
            this.b = source.uriOffset;
            this.c = source.type;
            this.d = source.body;
            this.e = source.properties;

            this.f = source.position;
            this.g = source.length;
            this.h = source.key;
            this.i = source.flags;
            this.j = source.extra;
        }

        /**
         * Sets the uri.
         */
        @CanIgnoreReturnValue
        public Builder setUri(Uri uri) {
            this.a = uri;
            return this;
        }

        /**
         * Sets the uri using {@link Uri#parse(String)} to parse the provided string.
         */
        @CanIgnoreReturnValue
        public Builder setUri(String uriString) {
            this.a = Uri.parse(uriString);
            return this;
        }

        /**
         * Sets the request type.
         */
        @CanIgnoreReturnValue
        public Builder setType(int type) {
            this.c = type;
            return this;
        }

        /**
         * Sets the body.
         */
        @CanIgnoreReturnValue
        public Builder setBody(byte[] body) {
            this.d = body;
            return this;
        }

        /**
         * Sets the string map.
         */
        @CanIgnoreReturnValue
        public Builder setProperties(Map<String, String> properties) {
            this.e = properties;
            return this;
        }

        /**
         * Sets the position.
         */
        @CanIgnoreReturnValue
        public Builder setPosition(long position) {
            this.f = position;
            return this;
        }

        /**
         * Sets the length.
         */
        @CanIgnoreReturnValue
        public Builder setLength(long length) {
            this.g = length;
            return this;
        }

        /**
         * Sets the key.
         */
        @CanIgnoreReturnValue
        public Builder setKey(String key) {
            this.h = key;
            return this;
        }

        /**
         * Sets the flags.
         */
        @CanIgnoreReturnValue
        public Builder setFlags(int flags) {
            this.i = flags;
            return this;
        }

        /**
         * Creates a {@link DataRegion} from the data in this builder; the uri must have been set.
         */
        public DataRegion build() {
            Assertions.checkNotNull(a, Hc66c0fba._se_v1("").intern());
            return new DataRegion(
                    a,
                    b,
                    c,
                    d,
                    e,
                    f,
                    g,
                    h,
                    i,
                    j);
        }
    }
}
