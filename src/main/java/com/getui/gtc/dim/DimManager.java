package com.getui.gtc.dim;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.config.DimEntry;
import com.getui.gtc.dim.db.DimDatabase;
import com.getui.gtc.dim.db.DimTable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dimension values kept in the dimension table, and the server's settings for them
 * (per setting type, a value per dimension key).
 * Minimal: only the members the config fetch and the config loader use; nothing here
 * collects values yet, so a value is known once something saved it in the table.
 */
public final class DimManager {
    private final DimTable table = new DimTable();
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();

    private DimManager() {
        new DimDatabase().init(GtcProvider.context(), table);
    }

    public static DimManager getInstance() {
        return Holder.INSTANCE;
    }

    public void set(String type, String key, String value) {
        Map<String, String> values = settings.get(type);
        if (values == null) {
            values = new ConcurrentHashMap<>();
            settings.put(type, values);
        }
        values.put(key, value);
    }

    /** The cached value of the key, or null when none was saved. */
    public Object get(DimRequest request) {
        DimEntry entry = table.getEntry(request.getKey());
        return entry == null ? null : entry.value;
    }

    private static final class Holder {
        private static final DimManager INSTANCE = new DimManager();
    }
}
