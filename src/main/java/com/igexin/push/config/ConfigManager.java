package com.igexin.push.config;

/**
 * Keeps the IDC config fetched from the server and the IDC list it came from, in the push database's settings
 * table (the save tasks {@code IdcConfigSaveTask} and {@code IdcListSaveTask}, run by the scheduler), and the values
 * the app's commands set ({@code ServerSettingSaveTask} and {@code LocalSettingSaveTask}).
 */
public final class ConfigManager {
    /** Settings-table keys of the config text and of the IDC list (JSON array text). */
    static final int KEY_IDC_CONFIG = 54;
    static final int KEY_IDC_LIST = 55;
    /** Settings-table keys of the two values the app's commands set (SdkConfig.serverSetting, localSetting). */
    static final int KEY_SERVER_SETTING = 56;
    static final int KEY_LOCAL_SETTING = 57;
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}
