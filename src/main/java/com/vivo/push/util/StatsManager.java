package com.vivo.push.util;

import com.vivo.push.PushClient;

/** Keeps the numbers the push service hands the client for its reports. */
public final class StatsManager {
    private static final String FILE = "com.vivo.push.stats";
    private static StatsManager instance;

    private final PreferenceStore store = new PreferenceStore();

    private StatsManager() {
        store.open(PushClient.getInstance().getContext(), FILE);
    }

    public static synchronized StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }
}
