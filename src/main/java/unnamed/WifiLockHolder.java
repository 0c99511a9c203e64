package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Holder for a Wi-Fi lock. The lock will be held while the holder is
 * both enabled and has the active state.
 *
 * Newly created instances are disabled and not active.
 */
public final class WifiLockHolder {
    public final WifiManager wifiManager;
    public WifiManager.WifiLock wifiLock;
    public boolean enabled;
    public boolean active;

    public WifiLockHolder(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(StringDecoder.decodeString("").intern());
    }

    /**
     * Enable or disable the holder. Disabling the holder will release
     * the Wi-Fi lock.
     */
    public void setEnabled(boolean enabled) {
        if (enabled && wifiLock == null) {
            if (wifiManager == null) {
                WarnLogger.warn(
                        StringDecoder.decodeString("").intern(),
                        StringDecoder.decodeString("").intern());
                return;
            }

            wifiLock = wifiManager.createWifiLock(
                    WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                    StringDecoder.decodeString("").intern());
            wifiLock.setReferenceCounted(false);
        }

        this.enabled = enabled;
        updateLock();
    }

    /**
     * Set the active state of the holder.
     */
    public void setActive(boolean active) {
        this.active = active;
        updateLock();
    }

    public final void updateLock() {
        if (wifiLock == null) {
            return;
        }

        if (enabled && active) {
            wifiLock.acquire();
        } else {
            wifiLock.release();
        }
    }
}
