package com.tencent.bugly.beta.download;

import java.io.File;

/**
 * One upgrade APK download. Status: 0 not started, 1 finished, 2 running, 3 stopped, 4 deleted, 5 failed.
 * The download engine supplies download() and stop().
 */
public abstract class DownloadTask {
    protected final String downloadUrl;
    protected final File saveFile;
    protected final String md5;
    protected volatile int status = 0;

    protected DownloadTask(String downloadUrl, File saveFile, String md5) {
        this.downloadUrl = downloadUrl;
        this.saveFile = saveFile;
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public String getMD5() {
        return md5;
    }

    public int getStatus() {
        return status;
    }

    public abstract void download();

    public abstract void stop();
}
