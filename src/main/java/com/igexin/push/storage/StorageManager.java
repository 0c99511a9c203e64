package com.igexin.push.storage;

import com.igexin.push.core.RecordStore;

/** Access to the push service's stores: the cache entry is the store of expiry entries. */
public final class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public RecordStore getCacheEntry() {
        return RecordStore.getInstance();
    }
}
