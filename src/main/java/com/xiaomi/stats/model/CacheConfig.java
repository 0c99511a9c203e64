/*
 * Settings for the stats cache: whether it is enabled, a size limit, crash and perf flags, and
 * their upload intervals. A Builder collects values and uses -1 to mean unset, and the private
 * constructor replaces each unset value with a default: 1048576 bytes, 86400 for both intervals,
 * and false for crash and perf. toString renders every field for logging.
 */
package com.xiaomi.stats.model;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.AppInfo;

public final class CacheConfig {
    public boolean crashEnabled = false;
    public boolean enabled = true;
    public long maxBytes = 1048576;
    public boolean perfEnabled = false;
    private String packageName;
    /**
     * In seconds, as scheduleCounterUpload reads it; 86400 is one day.
     */
    public long perfInterval = 86400;
    public long uploadInterval = 86400;

    public static final class Builder {
        /**
         * The int flags use 1 for true and 0 for false, and -1 for a value that was never set.
         */
        public long maxBytes = -1;
        public int perfEnabled = -1;
        public String packageName = null;
        public long perfInterval = -1;
        public int crashEnabled = -1;
        public int enabled = -1;
        public long uploadInterval = -1;

        public final CacheConfig build(Context context) {
            return new CacheConfig(context, this, (byte) 0);
        }

        public final Builder setCrashEnabled(boolean z) {
            this.crashEnabled = z ? 1 : 0;
            return this;
        }

        public final Builder setEnabled(boolean z) {
            this.enabled = z ? 1 : 0;
            return this;
        }

        public final Builder setPerfEnabled(boolean z) {
            this.perfEnabled = z ? 1 : 0;
            return this;
        }
    }

    private CacheConfig() {
    }

    private CacheConfig(Context context, Builder builder) {
        // Only 0 disables, so an unset value of -1 counts as true; for example, a Builder that
        // never calls setEnabled yields enabled = true.
        this.enabled = builder.enabled != 0;
        // A null or empty package name falls back to the package of the given context.
        this.packageName = !TextUtils.isEmpty(builder.packageName) ? builder.packageName : AppInfo.getPackageName(context);
        // Values of 0 or more are kept, and any negative value selects the default. The two
        // intervals below follow the same rule.
        if (builder.maxBytes > -1) {
            this.maxBytes = builder.maxBytes;
        } else {
            this.maxBytes = 1048576;
        }
        if (builder.uploadInterval > -1) {
            this.uploadInterval = builder.uploadInterval;
        } else {
            this.uploadInterval = 86400;
        }
        if (builder.perfInterval > -1) {
            this.perfInterval = builder.perfInterval;
        } else {
            this.perfInterval = 86400;
        }
        // Only an explicit 1 turns the flag on; 0, unset and any other value all give false.
        // perfEnabled below works the same way.
        if (builder.crashEnabled == 0) {
            this.crashEnabled = false;
        } else if (builder.crashEnabled == 1) {
            this.crashEnabled = true;
        } else {
            this.crashEnabled = false;
        }
        if (builder.perfEnabled == 0) {
            this.perfEnabled = false;
        } else if (builder.perfEnabled == 1) {
            this.perfEnabled = true;
        } else {
            this.perfEnabled = false;
        }
    }

    public CacheConfig(Context context, Builder builder, byte ignored) {
        this(context, builder);
    }

    @Override
    public final String toString() {
        // Joins a decoded label with each field in this order: enabled, package name (followed by
        // an apostrophe), max bytes, crash, perf, upload interval, perf interval.
        return new StringBuilder(StringDecoder.decodeString("").intern()).append(this.enabled).append(StringDecoder.decodeString("").intern()).append(this.packageName).append('\'').append(StringDecoder.decodeString("").intern()).append(this.maxBytes).append(StringDecoder.decodeString("").intern()).append(this.crashEnabled).append(StringDecoder.decodeString("").intern()).append(this.perfEnabled).append(StringDecoder.decodeString("").intern()).append(this.uploadInterval).append(StringDecoder.decodeString("").intern()).append(this.perfInterval).append('}').toString();
    }
}
