package com.getui.gtc.dim.config;

/**
 * A cached dimension value and the time it was stored.
 */
public final class DimEntry {
    public final Object value;
    public final long time;

    public DimEntry(Object value, long time) {
        this.value = value;
        this.time = time;
    }
}
