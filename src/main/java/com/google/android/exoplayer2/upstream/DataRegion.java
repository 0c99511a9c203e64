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
    public final int c;

    /**
     * The URI being requested.
     */
    public final Uri a;

    /**
     * Sum of {@link #b} and {@link #g}.
     */
    @Deprecated
    public final long f;

    /**
     * Offset that is added to {@link #g}.
     */
    public final long b;

    /**
     * The position of the data.
     */
    public final long g;

    /**
     * The length of the data, or -1 when unset.
     */
    public final long h;

    public final String i;

    /**
     * Unmodifiable copy of the map passed in.
     */
    public final Map<String, String> e;

    /**
     * The body, or null when none or an empty one was given.
     */
    public final byte[] d;

    /**
     * Flag bits, tested by {@link #isFlagSet(int)}.
     */
    public final int j;

    /**
     * An arbitrary object that is carried with the request.
     */
    public final Object k;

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
        this.a = uri;
        this.b = uriOffset;
        this.c = type;
        this.d = (body != null && body.length != 0) ? body : null;
        this.e = Collections.unmodifiableMap(new HashMap<>(properties));
        this.g = position;
        this.f = absolutePosition;
        this.h = length;
        this.i = key;
        this.j = flags;
        this.k = extra;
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
        if (offset == 0 && this.h == length) {
            return this;
        } else {
            return new DataRegion(
                    a,
                    b,
                    c,
                    d,
                    e,
                    g + offset,
                    length,
                    i,
                    j,
                    k);
        }
    }

    /**
     * Returns a copy of this instance moved by {@code offset}. An unset length stays unset,
     * otherwise {@code offset} is subtracted from it.
     */
    public DataRegion subrange(long offset) {
        long length =
                this.h == -1 ? -1 : this.h - offset;
        return subrange(offset, length);
    }

    /**
     * Returns whether {@code flag} is set in {@link #j}.
     */
    public boolean isFlagSet(int flag) {
        return (j & flag) == flag;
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
     * Gets the string representation of {@link #c}.
     */
    public final String getTypeString() {
        return getStringForType(c);
    }

    @Override
    public String toString() {
        return Hc66c0fba._se_v1("").intern()
                + getTypeString()
                + Hc66c0fba._se_v1("").intern()
                + a
                + Hc66c0fba._se_v1("").intern()
                + g
                + Hc66c0fba._se_v1("").intern()
                + h
                + Hc66c0fba._se_v1("").intern()
                + i
                + Hc66c0fba._se_v1("").intern()
                + j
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
            this.a = source.a;
            this.b = source.b;
            this.c = source.c;
            this.d = source.d;
            this.e = source.e;

            this.f = source.g;
            this.g = source.h;
            this.h = source.i;
            this.i = source.j;
            this.j = source.k;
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
