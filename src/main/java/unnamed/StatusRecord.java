/*
 * Holds a status entry made of two required strings, two ints, an enabled flag and an optional
 * timestamp, with equality over all six fields. The second constructor applies mask-selected
 * defaults before delegating, and level, enabled and timestamp stay mutable afterwards.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class StatusRecord {

    public final String count;

    public final String name;

    public int level;

    public final int limit;

    public boolean enabled;

    public Long timestamp;

    public StatusRecord(String count, String name, int level, int limit, boolean enabled, Long timestamp) {
        // count and name must be non-null because hashCode calls their hashCode without a null
        // check.
        Preconditions.checkParameterNotNull(count, StringDecoder.decodeString("").intern());
        Preconditions.checkParameterNotNull(name, StringDecoder.decodeString("").intern());

        this.count = count;
        this.name = name;
        this.level = level;
        this.limit = limit;
        this.enabled = enabled;
        this.timestamp = timestamp;
    }

    public StatusRecord(String count, String name, int level, int limit, boolean enabled, Long timestamp, int mask, SyntheticMarker marker) {
        // Bit 16 forces enabled to false and bit 32 forces timestamp to null; other bits change
        // nothing. For example, mask 48 with true and 5L stores false and null, while mask 0 keeps
        // both arguments.
        this(count, name, level, limit, (mask & 16) != 0 ? false : enabled, (mask & 32) != 0 ? null : timestamp);
    }

    public final int getCount() {
        return this.level;
    }

    public final String getName() {
        return this.count;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }

    public final String getLimit() {
        return this.name;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatusRecord)) return false;

        StatusRecord that = (StatusRecord) o;

        if (!Preconditions.areEqual(this.count, that.count)) return false;
        if (!Preconditions.areEqual(this.name, that.name)) return false;
        if (this.level != that.level) return false;
        if (this.limit != that.limit) return false;
        if (this.enabled != that.enabled) return false;
        if (!Preconditions.areEqual(this.timestamp, that.timestamp)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals with multiplier 31, and a null timestamp adds 0.
        // Because level, enabled and timestamp can change, changing them alters the hash of a
        // record already held in a hash-based collection.
        int result = count.hashCode();
        result = result * 31 + name.hashCode();
        result = result * 31 + Integer.hashCode(level);
        result = result * 31 + Integer.hashCode(limit);
        result = result * 31 + Boolean.hashCode(enabled);
        result = result * 31 + (timestamp == null ? 0 : timestamp.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return StringDecoder.decodeString("").intern() + this.count + StringDecoder.decodeString("").intern() + name + StringDecoder.decodeString("").intern() + level + StringDecoder.decodeString("").intern() + limit + StringDecoder.decodeString("").intern() + enabled + StringDecoder.decodeString("").intern() + timestamp + "";
    }
}
