package com.getui.gtc.api;

import com.getui.gtc.core.SdkManager;

/** The app-facing entry of the SDK: hands requests to the SdkManager. */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void loadSdk(SdkInfo info) {
        SdkManager.InstanceHolder.getInstance().initSdk(info);
    }
}
