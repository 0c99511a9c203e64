package com.huawei.hms.framework.network.grs.utils;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * this class provides entries cached in memory which expire.
 */
public class ExpiringCache {

    private static Map<String, Entry> cache = new ConcurrentHashMap<>(16);

    /**
     * getEntry
     * @param key String
     * @return the cached entry, or null.
     */
    public static Entry getEntry(String key) {
        final String ASKSIZE =
                StringDecoder._se_v1("").intern() + cache.size();
        final String logTag = StringDecoder._se_v1("").intern();
        Logger.v(logTag, ASKSIZE);
        final Entry entry = cache.get(key);
        Logger.v(logTag,
                StringDecoder._se_v1("").intern()
                        + cache.size());
        return entry;
    }

    /**
     * this method puts a value with a key in the memory.
     * @param key      key
     * @param cacheEntry  entry
     */
    public static void putEntry(String key, Entry cacheEntry) {
        final String ASKSIZE =
                StringDecoder._se_v1("").intern() + cache.size();
        final String logTag = StringDecoder._se_v1("").intern();
        Logger.v(logTag, ASKSIZE);

        cache.put(key, cacheEntry);

        Logger.v(logTag,
                StringDecoder._se_v1("").intern()
                        + cache.size());
    }

    /**
     * this class provides a cached entry.
     */
    public static class Entry {
        private long maxAgeMillis;
        private long storedAtMillis;

        public Entry(long maxAgeMillis, long storedAtMillis) {
            this.maxAgeMillis = maxAgeMillis;
            this.storedAtMillis = storedAtMillis;
        }

        /**
         * if the entry is older than its max age, return false.<br>
         * @return boolean
         */
        public boolean isFresh() {
            return SystemClock.elapsedRealtime() - this.storedAtMillis <= this.maxAgeMillis;
        }
    }
}
