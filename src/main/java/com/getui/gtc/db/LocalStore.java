/*
 * Creates the status and item-record tables once, on first getInstance, and hands them to the
 * database initializer with GtcProvider's context. Callers then reach the tables through the
 * shared instance's fields.
 */
package com.getui.gtc.db;

import com.getui.gtc.base.GtcProvider;

/**
 * The module's database and its tables, opened once.
 */
public final class LocalStore {
    public final StatStore statStore = new StatStore();
    public final TimeCacheTable itemRecords = new TimeCacheTable();

    private LocalStore() {
        new SdkDatabase().init(GtcProvider.context(), statStore, itemRecords);
    }

    public static LocalStore getInstance() {
        return Holder.get();
    }

    public static final class Holder {
        private static final LocalStore INSTANCE = new LocalStore();

        public static LocalStore get() {
            return INSTANCE;
        }
    }
}
