package com.igexin.push.task;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;

/**
 * The push-server choice while on wifi: its stored probe results and list state are the ones
 * {@link XfrManager} saves for this network type. A probe result re-sorts the servers, is saved, and the
 * fastest reachable server becomes the one to connect to.
 */
public final class WifiXfrManager extends XfrManager {
    private static WifiXfrManager instance;

    private final XfrProtocol protocol = new XfrProtocol() {
        @Override
        public void onProbeResult(XfrConfig.ProbeResult result, ServerAddress server) {
            addItem(server);
            if (result == XfrConfig.ProbeResult.SUCCESS) {
                synchronized (state.lock) {
                    SDKUrlConfig.connectAddress = state.entries.get(0).getHost();
                }
                scheduleSave();
            }
        }
    };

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
