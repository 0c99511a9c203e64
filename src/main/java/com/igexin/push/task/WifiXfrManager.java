package com.igexin.push.task;

import com.igexin.push.core.PushConfig;

/**
 * The push-server choice while on wifi: its stored probe results and list state are the ones
 * {@link XfrManager} saves for this network type; probe results go through {@link XfrManager#newProbeProtocol()}.
 */
public final class WifiXfrManager extends XfrManager {
    private static WifiXfrManager instance;

    private final XfrProtocol protocol = newProbeProtocol();

    private WifiXfrManager() {
        super(PushConfig.configKeyAlt, PushConfig.actionValueAlt);
    }

    public static synchronized WifiXfrManager getInstance() {
        if (instance == null) {
            instance = new WifiXfrManager();
        }
        return instance;
    }

    @Override
    public int getMode() {
        return XfrConfig.ConnMode.WIFI;
    }

    @Override
    public XfrProtocol getProtocol() {
        return protocol;
    }
}
