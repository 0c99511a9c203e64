package com.igexin.push.core;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.push.task.PendingTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The expiry entries the server config gives (key and expiry time, ms), kept in memory and saved as one JSON
 * object ({key: time}) in the push service's preferences; loaded when first used.
 */
public final class RecordStore {
    private static final String PREFS = "push_records";
    private static final String KEY_RECORDS = "records";
    private static volatile RecordStore instance;
    public final Map<String, Long> records = new ConcurrentHashMap<>();

    private RecordStore() {
        try {
            JSONObject saved = new JSONObject((String) SharedPreferencesManager.get(PREFS).getParam(KEY_RECORDS, "{}"));
            for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
                String key = keys.next();
                records.put(key, saved.getLong(key));
            }
        } catch (Exception ignored) {
        }
    }

    public static RecordStore getInstance() {
        if (instance == null) {
            synchronized (RecordStore.class) {
                if (instance == null) {
                    instance = new RecordStore();
                }
            }
        }
        return instance;
    }

    /** Takes these entries (a key given again gets its new time) and saves the store. */
    public void update(List<PendingTask> entries) {
        for (PendingTask entry : entries) {
            records.put(entry.key, entry.expireTime);
        }
        saveRecords();
    }

    /** Drops the entries whose time has passed. */
    public void purgeExpired() {
        long now = System.currentTimeMillis();
        records.values().removeIf(expireTime -> expireTime < now);
    }

    public void saveRecords() {
        SharedPreferencesManager.get(PREFS).saveParam(KEY_RECORDS, new JSONObject(records).toString());
    }
}
