/*
 * Runs SDK setup and later SDK requests on one background thread, through a process-wide instance
 * made by InstanceHolder. The constructor prepares client-id, dim-config and report state on the
 * calling thread, then queues a first stub-cache refresh built from those values. getCid, initSdk
 * and removeEntries post to the same Handler, so their work runs one task at a time, after that
 * first refresh. Each task catches and logs its own errors instead of rethrowing them.
 */
package com.getui.gtc.core;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.Hc66c0fba;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.clientid.ClientIdManager;
import com.getui.gtc.dyc.config.ConfigFacade;
import com.getui.gtc.entity.ConfigSet;
import com.getui.gtc.plugin.StubCache;
import com.getui.gtc.report.ReportScheduler;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.dim.config2.DimConfigLoader;
import com.getui.gtc.logging.GtcLog;

import java.util.Arrays;
import java.util.Map;

public final class SdkManager {
    /**
     * Bound to the looper of the thread started in the constructor, so every posted Runnable runs
     * serially on that one thread.
     */
    private final Handler handler;

    public final StubCache sdkService;

    private SdkManager() {
        final HandlerThread thread = new HandlerThread(Hc66c0fba._se_v1("").intern());
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        thread.start();
        handler = new Handler(thread.getLooper());

        sdkService = StubCache.InstanceHolder.getInstance();

        // These three calls run synchronously on the caller's thread, before the first task is
        // posted, so the builder below reads appKey and clientId only after init() has run.
        ClientIdManager.init();
        DimConfigLoader.InstanceHolder.getInstance();
        ReportScheduler.start();

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkInfo.Builder builder = new SdkInfo.Builder()
                            .moduleName(Hc66c0fba._se_v1("").intern())
                            .version(Hc66c0fba._se_v1("").intern())
                            .appid(ClientIdManager.appKey)
                            .cid(ClientIdManager.clientId)
                            .psUrl(String.format(Hc66c0fba._se_v1("").intern(), ServerManager.getServer(Hc66c0fba._se_v1("").intern())));
                    // The stub is only registered when its class is present
                    try {
                        // Only ClassNotFoundException is absorbed here; any other error falls to
                        // the outer catch, which skips the refresh entirely.
                        Class.forName(Hc66c0fba._se_v1("").intern());
                        builder.addStub(Hc66c0fba._se_v1("").intern(), false);
                    } catch (ClassNotFoundException e) {
                    }

                    sdkService.refresh(builder.build());
                } catch (Throwable t) {
                    // Catching Throwable keeps a failure inside the task from escaping onto the
                    // looper thread.
                    GtcLog.warn(t);
                }
            }
        });
    }

    /**
     * Delegates to the private constructor; InstanceHolder calls it with 0.
     */
    public SdkManager(byte ignored) {
        this();
    }

    /**
     * Returns whatever clientId holds at call time, without waiting for the posted registration,
     * so it can be stale or unset; the callback is how a later value reaches the caller.
     */
    public final String getCid(final GtcIdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ClientIdManager.registerCallback(callback);
                } catch (Exception e) {
                    GtcLog.error(e);
                }
            }
        });

        return ClientIdManager.clientId;
    }

    /**
     * Queued behind the constructor's refresh, so a caller's SdkInfo is applied after the built-in
     * one.
     */
    public final void initSdk(final SdkInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    sdkService.refresh(info);
                } catch (Throwable t) {
                    GtcLog.warn(t);
                }
            }
        });
    }

    /**
     * For each id, finds the first stored config set holding that id, deletes the item's stub,
     * removes the item and writes the set back as JSON. With ids {3, 7}, id 3 is handled fully
     * before id 7 is looked up.
     */
    public final void removeEntries(final int[] ids) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null array does nothing; an empty array skips the loop.
                    if (ids == null) {
                        return;
                    }

                    GtcLog.debug(Hc66c0fba._se_v1("").intern() + Arrays.toString(ids));

                    for (int id : ids) {
                        // Configs are read again for every id, after any write made for the
                        // previous one.
                        Map<String, Map<String, String>> configs = ConfigFacade.getAllConfigs(GtcProvider.context());
                        if (configs == null) {
                            // This return ends the whole task, so the remaining ids are not
                            // processed.
                            return;
                        }

                        for (Map.Entry<String, Map<String, String>> entry : configs.entrySet()) {
                            Map<String, String> map = entry.getValue();
                            if (map == null) {
                                continue;
                            }

                            ConfigSet configSet = ConfigSet.parse(map);
                            if (configSet == null) {
                                continue;
                            }

                            ConfigSet.ConfigItem item = configSet.getItem(id);
                            if (item == null) {
                                continue;
                            }

                            GtcLog.debug(Hc66c0fba._se_v1("").intern() + id + Hc66c0fba._se_v1("").intern());
                            sdkService.deleteStub(item.content);

                            configSet.items.remove(id);
                            map.put(Hc66c0fba._se_v1("").intern(), configSet.toJson());
                            ConfigFacade.putConfig(GtcProvider.context(), entry.getKey(), map);
                            // Only the first config set containing the id is changed; other sets
                            // keep it.
                            break;
                        }
                    }
                } catch (Throwable t) {
                    GtcLog.warn(t);
                }
            }
        });
    }

    public static final class InstanceHolder {
        /**
         * Created on first getInstance call, when InstanceHolder is initialised; class
         * initialisation yields one instance per class loader.
         */
        private static final SdkManager instance = new SdkManager((byte) 0);

        public static SdkManager getInstance() {
            return instance;
        }
    }
}
