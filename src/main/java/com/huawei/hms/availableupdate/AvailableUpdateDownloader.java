/*
 * Downloads an update package over HTTP into a local file, resuming from a saved progress record
 * when it still matches, and reports each outcome to a listener as a result code. download checks
 * the update result, storage state, file name, target directory and free space, then downloadFile
 * decides whether to start over, accept a complete file whose hash matches, or seek to the saved
 * offset. The stream from createProgressStream saves the byte count and sends code 2100 while data
 * is written. Every event goes through notifyOuter, which reads the listener under the same lock
 * as setListener, so once cancel clears it the old listener gets nothing more.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.updatesdk.text.mapping.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class AvailableUpdateDownloader implements UpdateTask {
    public final Context appContext;

    /**
     * Shared HTTP session: cancel aborts it, and downloadFile closes it in its finally block.
     */
    public final Downloader session = new HttpDownloader();

    /**
     * Persisted download record holding the byte count, expected size and hash; the progress
     * stream saves its count here during writes.
     */
    public final UpdateRecord progressTracker = new UpdateRecord();

    /**
     * The object which will process user downloaded result event
     */
    public UpdateListener listener;
    /**
     * Assigned by download before downloadFile runs and sent with every event, so early validation
     * failures carry its previous value, or null on first use.
     */
    public File targetFile;

    public AvailableUpdateDownloader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * The counter starts from the tracker's count when the stream is built, so call this only
     * after the tracker has been loaded or reinitialized; maxBytes is the expected size.
     */
    public final PreallocatedFileStream createProgressStream(File file, int maxBytes, final String recordName) throws IOException {
        return new PreallocatedFileStream(file, maxBytes) {
            public long lastUpdateTime = 0L;
            public int bytesWritten = progressTracker.getCount();

            @Override
            public void write(byte[] data, int offset, int count) throws IOException {
                super.write(data, offset, count);
                bytesWritten += count;
                // No progress reports beyond 200 MB
                if (bytesWritten > 200 * (1 << 20)) {
                    return;
                }
                // Report progress at most once per second
                long currentTimeMillis = System.currentTimeMillis();
                // Math.abs means a clock moved back by more than a second also triggers a report;
                // the first write reports at once because lastUpdateTime starts at 0.
                if (Math.abs(currentTimeMillis - lastUpdateTime) > 1000L) {
                    lastUpdateTime = currentTimeMillis;
                    reportProgress(bytesWritten);
                }
                // Guarantees a report when the last byte arrives inside the one-second window; if
                // the throttled report also fired, the final count is sent twice.
                if (bytesWritten == maxBytes) {
                    reportProgress(bytesWritten);
                }
            }

            public final void reportProgress(int count) {
                // Saving before notifying keeps the stored offset at least as current as anything
                // the listener has seen.
                progressTracker.setCountAndSave(getContext(), count, recordName);
                notifyOuter(2100, count, maxBytes);
            }
        };
    }

    @Override
    public void cancel() {
        HMSLog.i(StringDecoder._se_v1("")
                .intern(),
                StringDecoder._se_v1("")
                .intern());
        // Clearing the listener before cancelling the session drops any events raised while the
        // transfer stops.
        setListener(null);
        session.cancel();
    }

    public final synchronized void notifyOuter(int resultCode, int progress, int total) {
        UpdateListener current = this.listener;
        if (current != null) {
            current.onDownloadStatus(resultCode, progress, total, targetFile);
        }
    }

    public final synchronized void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void download(UpdateListener listener, UpdateResult updateResult) {
        Checker.checkNonNull(listener,
                StringDecoder._se_v1("")
                .intern());

        String tag = StringDecoder._se_v1("")
                .intern();
        HMSLog.i(tag,
                StringDecoder._se_v1("")
                .intern());
        // Set before validation so that each failure below reaches this listener.
        setListener(listener);

        if (updateResult == null || !updateResult.isValid()) {
            HMSLog.e(tag,
                    StringDecoder._se_v1("")
                    .intern());
            notifyOuter(2201, 0, 0);
            return;
        }
        String externalStorageState = Environment.getExternalStorageState();
        if (!StringDecoder._se_v1("").intern().equals(externalStorageState)) {
            HMSLog.e(tag,
                    StringDecoder._se_v1("")
                    .intern());
            notifyOuter(2204, 0, 0);
            return;
        }
        String fileName = updateResult.fileName;
        if (TextUtils.isEmpty(fileName)) {
            HMSLog.e(tag,
                    StringDecoder._se_v1("")
                    .intern());
            notifyOuter(2201, 0, 0);
            return;
        }
        targetFile = UpdateProvider.getLocalFile(appContext, fileName + StringDecoder._se_v1("").intern());
        if (null == targetFile) {
            HMSLog.e(tag,
                    StringDecoder._se_v1("")
                    .intern());
            notifyOuter(2204, 0, 0);
            return;
        }
        File parentFile = targetFile.getParentFile();
        // mkdirs returns false when the directory already exists, so isDirectory accepts that
        // case.
        if (parentFile == null || !(parentFile.mkdirs() || parentFile.isDirectory())) {
            HMSLog.e(tag,
                    StringDecoder._se_v1("")
                    .intern());
            notifyOuter(2201, 0, 0);
            return;
        }
        // Requires three times the package size in usable space; for example, a 50 MB package
        // needs 150 MB free in the parent directory.
        if (parentFile.getUsableSpace() < updateResult.size * 3) {
            HMSLog.e(tag,
                    StringDecoder._se_v1("")
                    .intern());
            notifyOuter(2203, 0, 0);
            return;
        }

        try {
            // Only DownloadException reaches here and maps to 2101; IOExceptions are turned into
            // 2201 inside downloadFile.
            downloadFile(updateResult);
        } catch (DownloadException e) {
            HMSLog.w(tag,
                    StringDecoder._se_v1("")
                    .intern());
            notifyOuter(2101, 0, 0);
        }
    }

    public void downloadFile(UpdateResult updateResult) throws DownloadException {
        String tag = StringDecoder._se_v1("")
                .intern();
        HMSLog.i(tag,
                StringDecoder._se_v1("")
                .intern());

        PreallocatedFileStream preallocatedFileStream = null;
        try {
            String url = updateResult.fileName;
            if (TextUtils.isEmpty(url)) {
                HMSLog.e(tag,
                        StringDecoder._se_v1("")
                        .intern());
                notifyOuter(2201, 0, 0);
                return;
            }
            // The record is loaded under the update's file name, the same name the progress stream
            // saves under.
            progressTracker.load(getContext(), url);
            // A record whose URL, size or hash differs from this update cannot be resumed.
            if (!progressTracker.matches(updateResult.downloadUrl, updateResult.size, updateResult.hash)) {
                // Force downloading from beginning
                progressTracker.init(updateResult.downloadUrl, updateResult.size, updateResult.hash);
                preallocatedFileStream = createProgressStream(targetFile, updateResult.size, url);
            } else if (progressTracker.getCount() == progressTracker.getMaxCount()) {
                // Compare Hash value
                if (FileUtil.verifyHash(updateResult.hash, targetFile)) {
                    notifyOuter(2000, 0, 0);
                    return;
                }
                // Bad file. Reinitialize it
                progressTracker.init(updateResult.downloadUrl, updateResult.size, updateResult.hash);
                preallocatedFileStream = createProgressStream(targetFile, updateResult.size, url);
            } else {
                // Continue downloading from last download
                preallocatedFileStream = createProgressStream(targetFile, updateResult.size, url);
                // Positions writes after the bytes kept from the earlier attempt; the same count
                // is passed to the session as its start offset.
                preallocatedFileStream.seek(progressTracker.getCount());
            }
            // The tracker's count and max count set the range that the session requests.
            int result = session.download(updateResult.downloadUrl, preallocatedFileStream,
                progressTracker.getCount(), progressTracker.getMaxCount(), appContext);
            // Both a full 200 and a partial 206 response count as transferred; the hash check
            // decides whether the file is accepted.
            if (result == HttpURLConnection.HTTP_OK || result == HttpURLConnection.HTTP_PARTIAL) {
                // Compare Hash value after the download succeeded
                if (FileUtil.verifyHash(updateResult.hash, targetFile)) {
                    notifyOuter(2000, 0, 0);
                } else {
                    notifyOuter(2202, 0, 0);
                }
            } else {
                HMSLog.e(tag,
                        StringDecoder._se_v1("")
                        .intern() + result);
                notifyOuter(2201, 0, 0);
            }
        } catch (IOException e) {
            HMSLog.e(tag,
                    StringDecoder._se_v1("")
                    .intern() + e.getMessage());
            notifyOuter(2201, 0, 0);
        } finally {
            // Runs on every path, including the early return for an empty file name, when the
            // stream is still null.
            session.close();
            FileUtils.closeQuietly(preallocatedFileStream);
        }
    }

    public Context getContext() {
        return appContext;
    }
}
