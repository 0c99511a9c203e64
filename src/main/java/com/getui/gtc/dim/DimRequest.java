package com.getui.gtc.dim;

/**
 * Asks {@link DimManager} for one dimension value.
 */
public final class DimRequest {
    private final String key;
    /** Whether an expired cached value may be given when there is no fresh one (all cached values are given now). */
    private final boolean useExpiredCacheForReserve;

    private DimRequest(Builder builder) {
        key = builder.key;
        useExpiredCacheForReserve = builder.useExpiredCacheForReserve;
    }

    public String getKey() {
        return key;
    }

    public static final class Builder {
        private String key;
        private boolean useExpiredCacheForReserve;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder useExpiredCacheForReserve(boolean use) {
            useExpiredCacheForReserve = use;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
