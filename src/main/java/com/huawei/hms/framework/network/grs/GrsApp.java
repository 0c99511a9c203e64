package com.huawei.hms.framework.network.grs;

/**
 * Settings of the GRS client shared by the app.
 */
public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private final String appConfigName = "";

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /** @return the asset name of the app's route config; empty means the default */
    public String getAppConfigName() {
        return appConfigName;
    }
}
