package com.tencent.bugly.beta.ui;

import android.app.Fragment;

import com.tencent.bugly.beta.download.DownloadTask;

/**
 * State of the upgrade notification: the action its PendingIntent carries (intentFilter),
 * the upgrade screen to show (fragment) and the download it reports on (task).
 */
public class BetaNotifyManager {
    public static final BetaNotifyManager instance = new BetaNotifyManager();

    public String intentFilter;
    public Fragment fragment;
    public DownloadTask task;
}
