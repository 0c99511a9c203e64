package com.igexin.push.task;

import com.igexin.push.core.PushConfig;

/**
 * The push-server choice while on mobile: its stored probe results and list state are the ones
 * {@link XfrManager} saves for this network type; probe results go through {@link XfrManager#newProbeProtocol()}.
 */
public final class MobileXfrManager extends XfrManager {
    private static MobileXfrManager instance;

    private final XfrProtocol protocol = newProbeProtocol();

    private MobileXfrManager() {
        super(PushConfig.configKey, PushConfig.actionValue);
    }

    public static synchronized MobileXfrManager getInstance() {
        if (instance == null) {
            instance = new MobileXfrManager();
        }
        return instance;
    }

    @Override
    public int getMode() {
        return XfrConfig.ConnMode.MOBILE;
    }

    @Override
    public XfrProtocol getProtocol() {
        return protocol;
    }
}
