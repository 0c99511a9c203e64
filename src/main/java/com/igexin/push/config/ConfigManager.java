package com.igexin.push.config;

/**
 * Keeps the IDC config fetched from the server and the IDC list it came from, in the push database's settings
 * table (the save tasks {@code ConfigManager$8} and {@code ConfigManager$7}, run by the scheduler).
 */
public final class ConfigManager {
    /** Settings-table keys of the config text and of the IDC list (JSON array text). */
    static final int KEY_IDC_CONFIG = 54;
    static final int KEY_IDC_LIST = 55;
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}
