/*
 * Mutable holder for one APK download's source url, expected SHA-256, total size and target file
 * name, plus the byte offset reached so far.
 */
package com.huawei.updatesdk.download;

/**
 * An APK download: where from, expected size and SHA-256, target name; also carries progress.
 */
public class DownloadRequest {
    private String url;
    private String sha256;
    private long totalSize;
    private String fileName;
    private long offset;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Sets the offset that getOffset reports; the bytes done and the offset are the same value.
     */
    public void setBytesDone(int bytesDone) {
        this.offset = bytesDone;
    }
}
