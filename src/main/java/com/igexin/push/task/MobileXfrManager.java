package com.igexin.push.task;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;

/**
 * The push-server choice while on mobile: its stored probe results and list state are the ones
 * {@link XfrManager} saves for this network type. A probe result re-sorts the servers, is saved, and the
 * fastest reachable server becomes the one to connect to.
 */
public final class MobileXfrManager extends XfrManager {
    private static MobileXfrManager instance;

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
