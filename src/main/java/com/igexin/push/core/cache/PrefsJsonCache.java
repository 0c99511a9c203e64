/*
 * Persists JSON maps in a SharedPreferences store and limits their size by age and count.
 * putTimestamp stores keys mapped to millisecond write times and prunes them with pruneEntries
 * once 150 keys exist. putEntry stores keys mapped to JSON objects whose time is kept as text, and
 * prunes them with pruneTimestamps once 20 keys exist. Each write reads the whole stored string,
 * parses it, changes the object and saves it back whole, under its own static lock.
 * getValidEntries and hasEntry only read, and every failure is swallowed, giving null or false.
 */
package com.igexin.push.core.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.log.LogUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 基于SharedPreferences的JSON缓存
 * 支持自动清理过期数据
 */
public final class PrefsJsonCache {
    private static final String KEY_TIME = "";
    private static final String KEY_LIST = "";
    private static final String KEY_VALUE = "";
    private static final String KEY_MAP = "";
    /**
     * Stays null when the constructor gets a null context; putEntry, putTimestamp, hasEntry and
     * preload then do nothing, and getValidEntries' NullPointerException is caught and yields
     * null.
     */
    private SharedPreferencesManager prefs;
    private static final String KEY_TIMESTAMP = "";
    /**
     * Static, so putEntry, getValidEntries and preload are serialized across all instances.
     */
    private static final Object LOCK_READ = new Object();
    /**
     * Guards only putTimestamp, so a putTimestamp can run at the same time as a putEntry.
     */
    private static final Object LOCK_WRITE = new Object();

    public PrefsJsonCache(Context context) {
        if (context != null) {
            prefs = SharedPreferencesManager.get(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * 条目数达到150时清理
     * 删除超过5天的条目 若没有过期条目则删除最旧的一条
     *
     * @param entries 当前所有条目
     */
    private static void pruneEntries(JSONObject entries) {
        try {
            // Below 150 keys nothing is removed. Example: 150 keys, none older than five days,
            // lose their oldest key, and putTimestamp's put brings the count back to 150.
            if (entries.length() < 150) return;

            // 查找过期条目和最旧条目
            Iterator<String> iterator = entries.keys();
            String oldestKey = null;
            boolean hasExpired = false;
            // Starting at Long.MAX_VALUE lets the first key become the oldest.
            long oldestTime = Long.MAX_VALUE;

            while (iterator.hasNext()) {
                String key = iterator.next();
                // getLong throws on a non-numeric value; the catch then ends pruning, and keys
                // already removed stay removed from entries.
                long timestamp = entries.getLong(key);

                // 记录最旧条目
                if (oldestTime > timestamp) {
                    oldestKey = key;
                    oldestTime = timestamp;
                }

                // 检查是否过期
                if (timestamp < System.currentTimeMillis() - 432000000L) {
                    iterator.remove();
                    hasExpired = true;
                }
            }

            // 未找到过期条目则删除最旧条目
            if (!hasExpired && oldestKey != null) {
                entries.remove(oldestKey);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 清理缓存条目(按数量阈值)
     * 条目数达到20时 删除超过5天的条目 若没有过期条目则删除最旧的一条
     *
     * @param entries 当前所有条目
     */
    private static void pruneTimestamps(JSONObject entries) {
        try {
            // Same scheme as pruneEntries, with a threshold of 20 and values that are JSON
            // objects.
            if (entries.length() < 20) return;

            // 查找过期条目和最旧条目
            Iterator<String> iterator = entries.keys();
            String oldestKey = null;
            boolean hasExpired = false;
            long oldestTime = Long.MAX_VALUE;

            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject entry = entries.getJSONObject(key);
                // The time is decimal text inside each object; a non-object value, a missing field
                // or unparsable text throws and stops the scan.
                long timestamp = Long.parseLong(entry.getString(StringDecoder._se_v1("").intern()));

                // 记录最旧条目
                if (oldestTime > timestamp) {
                    oldestKey = key;
                    oldestTime = timestamp;
                }

                // 检查是否过期
                if (timestamp < System.currentTimeMillis() - 432000000L) {
                    iterator.remove();
                    hasExpired = true;
                }
            }

            // 未找到过期条目则删除最旧条目
            if (!hasExpired && oldestKey != null) {
                entries.remove(oldestKey);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 从SharedPreferences读取原始JSON对象
     *
     * @return JSONObject或null(读取失败时)
     */
    private JSONObject readCache() {
        try {
            String cacheStr = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");

            // An empty or missing stored string yields null, as does unparsable JSON through the
            // catch; callers then start from a new JSONObject.
            if (!TextUtils.isEmpty(cacheStr)) {
                return new JSONObject(cacheStr);
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * 保存JSON字符串到SharedPreferences
     *
     * @param json 要保存的JSON字符串
     */
    private void saveCache(String json) {
        try {
            // Overwrites the stored string whole; a failing save is dropped without notice.
            prefs.saveParam(StringDecoder._se_v1("").intern(), json);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 从SharedPreferences读取原始JSON对象
     *
     * @return JSONObject或null(读取失败时)
     */
    private JSONObject readCacheCopy() {
        try {
            String cacheStr = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");

            if (!TextUtils.isEmpty(cacheStr)) {
                // Parses a new object on each call, so putEntry's changes touch nothing shared.
                return new JSONObject(cacheStr);
            }
        } catch (Throwable ignored) {

        }

        return null;
    }

    /**
     * 获取缓存的原始字符串
     *
     * @return JSON字符串或null(读取失败时)
     */
    private String readRawCache() {
        try {
            // The default is null rather than an empty string, so absent data comes back as null,
            // unparsed.
            return (String) prefs.getParam(StringDecoder._se_v1("").intern(), null);
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * 获取所有有效缓存条目(未过期)
     * 返回结果中不含过期条目
     *
     * @return 包含有效条目的JSONObject(无缓存时返回null)
     */
    public final JSONObject getValidEntries() {
        synchronized (LOCK_READ) {
            try {
                String cacheJson = (String) prefs.getParam(StringDecoder._se_v1("").intern(), "");

                if (TextUtils.isEmpty(cacheJson)) {
                    return null;
                }

                // The whole result is null if any entry isn't an object or has unparsable time,
                // because the catch drops everything.
                JSONObject cache = new JSONObject(cacheJson);
                Iterator<String> keys = cache.keys();

                while (keys.hasNext()) {
                    JSONObject item = cache.getJSONObject(keys.next());

                    // A missing time field or a time over five days old removes the entry from the
                    // returned object only; the stored string is untouched. Example: an entry six
                    // days old is dropped, one four days old kept.
                    if (!item.has(StringDecoder._se_v1("").intern())
                            || Long.parseLong(item.getString(StringDecoder._se_v1("").intern())) < System.currentTimeMillis() - 432000000L) {
                        keys.remove();
                    }
                }
                return cache;
            } catch (Throwable ignored) {

            }
            return null;
        }
    }

    /**
     * 写入一条缓存条目 写入前按数量清理旧条目
     *
     * @param key   条目的key
     * @param value 条目内容
     */
    public final void putEntry(String key, JSONObject value) {
        // 输入校验
        if (prefs == null || TextUtils.isEmpty(key)) {
            return;
        }
        // The read-modify-write runs under the lock so two putEntry calls can't each save a map
        // missing the other's key.
        synchronized (LOCK_READ) {
            try {
                // 1. 读取现有缓存
                JSONObject entries = readCacheCopy();
                if (entries == null) {
                    entries = new JSONObject();
                }
                if (entries.length() > 0) {
                    // Pruning runs before the put, so the new key is never the one removed; with
                    // 20 fresh entries the oldest goes and the put restores 20.
                    pruneTimestamps(entries);
                }
                // 3. 更新缓存
                entries.put(key, value);
                // The whole map is reserialized; if saving throws, the change is lost.
                prefs.saveParam(StringDecoder._se_v1("").intern(), entries.toString());
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Checks presence in the parsed store, without the lock or age filtering, and logs a message
     * built around the key when found; any failure returns false.
     */
    public final boolean hasEntry(String tKey) {
        if (prefs == null || TextUtils.isEmpty(tKey)) return false;

        try {
            JSONObject cache = readCache();
            if (cache != null && cache.has(tKey)) {
                LogUtil.logMessage(new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(tKey)
                        .append(StringDecoder._se_v1("").intern())
                        .toString());
                return true;
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * Reads the stored value under LOCK_READ and discards it; no field of this object changes.
     */
    public final void preload() {
        synchronized (LOCK_READ) {
            try {
                if (prefs != null) {
                    prefs.getParam(StringDecoder._se_v1("").intern(), "");
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Records the current time for msgId, overwriting an existing time for the same key. Example:
     * with 149 keys no pruning happens and the put gives 150; the next call prunes first.
     */
    public final void putTimestamp(String msgId) {
        if (prefs != null && !TextUtils.isEmpty(msgId)) {
            synchronized (LOCK_WRITE) {
                try {
                    JSONObject timestamps = readCache();
                    if (timestamps == null) {
                        timestamps = new JSONObject();
                    }
                    if (timestamps.length() > 0) {
                        pruneEntries(timestamps);
                    }
                    timestamps.put(msgId, System.currentTimeMillis());
                    prefs.saveParam(StringDecoder._se_v1("").intern(), timestamps.toString());
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
