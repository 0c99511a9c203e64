/*
 * Stand-in for the Bugly SDK's upgrade dialog (outside UI code, not available).
 * It draws nothing: updateBtn keeps the download status that its button would show.
 */
package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

public class UpgradeDialog {
    public static UpgradeDialog instance;

    public int buttonStatus = -1;

    public void updateBtn(DownloadTask task) {
        buttonStatus = task == null ? -1 : task.getStatus();
    }
}
