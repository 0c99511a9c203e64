package com.tencent.bugly.beta.download;

import com.tencent.bugly.beta.ui.NetNotifyDialog;

/**
 * Network-change listener of one download: a running download is paused when the device
 * leaves Wi-Fi for the mobile network, and resumed when Wi-Fi is back.
 */
public class DownloadNetListener {
    public final int type;
    public final DownloadTask task;
    public Boolean paused;
    public final NetNotifyDialog dialog;

    public DownloadNetListener(int type, DownloadTask task, Boolean paused, NetNotifyDialog dialog) {
        this.type = type;
        this.task = task;
        this.paused = paused;
        this.dialog = dialog;
    }

    /**
     * @param previous network status before the change (see com.tencent.bugly.beta.global.BetaUtils)
     * @param current  network status now
     */
    public void onNetworkChange(int previous, int current) {
        if (previous == current) {
            return;
        }
        if (current == com.tencent.bugly.beta.global.BetaUtils.MOBILE && task.getStatus() == 2) {
            task.stop();
            paused = Boolean.TRUE;
        } else if (current == com.tencent.bugly.beta.global.BetaUtils.WIFI && Boolean.TRUE.equals(paused)) {
            paused = Boolean.FALSE;
            task.download();
        }
    }
}
