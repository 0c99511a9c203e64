package com.getui.gtc.plugin;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigFacade;
import com.getui.gtc.file.FileUtils;
import com.getui.gtc.http.ServerRequest;
import com.getui.gtc.logging.GtcLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered modules: fetches each module's server config and keeps it in the dynamic
 * config store, where its entries (downloaded stub files) are looked up and removed.
 */
public final class StubCache {
    private final Map<String, SdkInfo> modules = new ConcurrentHashMap<>();

    private StubCache() {
    }

    /** Registers or updates a module and refreshes its server config. */
    public final void refresh(SdkInfo info) {
        if (info == null || info.getModuleName() == null) {
            return;
        }
        modules.put(info.getModuleName(), info);
        Map<String, String> result = ServerRequest.requestWithInfo(info, null);
        if (result != null) {
            ConfigFacade.putConfig(GtcProvider.context(), info.getModuleName(), result);
        }
    }

    /** Deletes a stub's downloaded file. */
    public final void deleteStub(String path) {
        if (path == null) {
            return;
        }
        GtcLog.debug("delete stub " + path);
        FileUtils.deleteRecursively(new File(path));
    }

    public static final class InstanceHolder {
        private static final StubCache instance = new StubCache();

        public static StubCache getInstance() {
            return instance;
        }
    }
}
