/*
 * Stand-in for the Bugly SDK's "download on mobile network?" dialog (outside UI code, not available).
 * It draws nothing; it only holds the download it is about.
 */
package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

public class NetNotifyDialog {
    public DownloadTask task;
}
