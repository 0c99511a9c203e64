/*
 * Chooses the Wi-Fi or the mobile connection manager by the current network type and resets the
 * manager of the other type when the type has changed. Its start, reset and restart methods run
 * only when more than one server address is configured; otherwise start only logs and restart
 * tears everything down. The heartbeat task calls reset to refresh the active connection.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.log.LogUtil;
import com.igexin.push.check.PushEnvChecker;
import com.igexin.push.config.SDKUrlConfig;

import java.util.List;

public class ConnectionManager {
  private static final String TAG = StringDecoder.decodeString("").intern() + ConnectionManager.class.getName();
  private static ConnectionManager instance;
  /**
   * Holds the last network type seen; it is static, so it is shared with getActiveConnection
   * across calls.
   */
  private static int mode;

  private ConnectionManager() {
    if (PushEnvChecker.isWifiConnected()) mode = XfrConfig.ConnMode.WIFI;
    else mode = XfrConfig.ConnMode.MOBILE;
  }

  public static synchronized ConnectionManager getInstance() {
    if (instance == null) instance = new ConnectionManager();
    return instance;
  }

  public static void start() {

    // With several addresses, the heartbeat task is handed to the alarm scheduler; with one, only
    // a log line is written.
    if (SDKUrlConfig.hasMultipleXfr()) AlarmTaskScheduler.getInstance().process(HeartbeatTask.getInstance(), false, true);
    else LogUtil.log(TAG + StringDecoder.decodeString("").intern());
  }

  public final void reset() {

    if (!SDKUrlConfig.hasMultipleXfr()) return;

    try {
      getActiveConnection().tryRefresh();
    } catch (Throwable e) {
      LogUtil.log(TAG + StringDecoder.decodeString("").intern() + e.toString());
    }
  }

  public final XfrState getCacheEntry() {
    return getActiveConnection().state;
  }

  /**
   * With one address or none, stops probing and the heartbeat and clears both managers; otherwise
   * clears the cache, reloads defaults and restarts connections on the active manager.
   */
  public final void restart() {

    if (!SDKUrlConfig.hasMultipleXfr()) {

      // The probe pool is shut down only when exactly one address is configured.
      if (SDKUrlConfig.getXfrAddress().length == 1) {
        try {
            if (ConnectChecker.executor != null) {
                ConnectChecker.executor.shutdownNow();
                ConnectChecker.executor = null;
            }
        } catch (Throwable e) {
          // shutdown failures are ignored
        }

      }
      
      HeartbeatTask.getInstance().stop();

      try {
        // Clears the server state of both managers before their connections are reset and the
        // shared cache is cleared.
        MobileXfrManager.getInstance().state.update((List) null);
        WifiXfrManager.getInstance().state.update((List) null);
        WifiXfrManager.getInstance().resetConnections();
        MobileXfrManager.getInstance().resetConnections();
        WifiXfrManager.getInstance();
        XfrManager.clearCache();
      } catch (Throwable e) {
        LogUtil.log(TAG + StringDecoder.decodeString("").intern() + e.toString());
      }

    } else
      try {
        WifiXfrManager.getInstance();
        XfrManager.clearCache();
        WifiXfrManager.getInstance().reloadDefaults();
        MobileXfrManager.getInstance().reloadDefaults();
        XfrManager connectManager = this.getActiveConnection();

        if (connectManager != null) connectManager.startConnections();

    } catch (Throwable e) {
        LogUtil.log(TAG + StringDecoder.decodeString("").intern() + e.toString());
    }
  }

  /**
   * Synchronized so that reading and updating the static mode cannot interleave between threads.
   */
  public final synchronized XfrManager getActiveConnection() {
    XfrManager connectManager;
    if (PushEnvChecker.isWifiConnected()) connectManager = WifiXfrManager.getInstance();
    else connectManager = MobileXfrManager.getInstance();

    int newMode = connectManager.getMode();
    // network type changed: reset the manager of the other type
    if (newMode != mode) {
        XfrManager otherManager;
        if (newMode == XfrConfig.ConnMode.WIFI) {
            otherManager = MobileXfrManager.getInstance();
            otherManager.resetConnections();
        } else {
            if (newMode == XfrConfig.ConnMode.MOBILE) {
                otherManager = WifiXfrManager.getInstance();
                otherManager.resetConnections();
            }
        }
    }

    mode = newMode;

    return connectManager;
  }
}
