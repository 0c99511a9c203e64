/*
 * Downloads a file over HTTPS on a background thread into a cache subdirectory, checks it by byte
 * count and by comparing a hash of the saved file with the request's SHA-256 value, and reports
 * progress and an end state to a handler. doInBackground registers the task with TaskManager, then
 * saveToFile opens the output file and passes it to performDownload, which streams the body, picks
 * the message type and unregisters the task. ProgressHandler turns each message into an Intent for
 * EventDispatcher and, for the verified type, launches installation first. The connection and
 * cancelled flag are shared between the download thread and cancelInBackground, which disconnects
 * to abort the stream and deletes the download directory.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.logging.Logger;
import com.huawei.updatesdk.text.mapping.FileUtils;
import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.event.EventDispatcher;
import com.huawei.updatesdk.task2.TaskManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Set by performDownload and read from the cancel thread, which disconnects it to break a
     * blocking read.
     */
    private HttpsURLConnection connection;
    /**
     * Chooses between type 3 and type 5 when a download ends without success; cancelInBackground
     * sets it only if a connection existed at that moment.
     */
    private boolean cancelled = false;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the task;
     * detachHandler nulls it so later notifications are dropped.
     */
    private Handler handler = new ProgressHandler();
    /**
     * Stays null when the request's file name is empty; it is copied into every notification.
     */
    private String fileName;
    private DownloadRequest request;

    /**
     * Each message carries a DownloadRequest in obj and a type code in what; messages with another
     * obj or an unknown type are ignored.
     */
    public static class ProgressHandler extends Handler {
        private ProgressHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            if (obj instanceof DownloadRequest) {
                DownloadRequest request = (DownloadRequest) obj;
                Intent intent = new Intent();
                IntentWrapper intentWrapper = IntentWrapper.of(intent);
                switch (msg.what) {
                    case 2:
                        long totalSize = request.getTotalSize();
                        intent.putExtra(StringDecoder.decodeString("").intern(), totalSize);
                        long offset = request.getOffset();
                        intent.putExtra(StringDecoder.decodeString("").intern(), offset);
                        EventDispatcher.getInstance().notifyProgress(intentWrapper);
                        return;
                    case 4:
                        // Builds the install path from the download directory plus a fixed suffix,
                        // using the file name carried by the message.
                        InstallLauncher.install(AppContextHolder.getInstance().getContext(), DownloadTask.getDownloadDir() + StringDecoder.decodeString("").intern(), request.getFileName());
                        // falls through: the finished state is reported like the other end states
                    case 3:
                    case 5:
                        Bundle bundle = new Bundle();
                        int what = msg.what;
                        // The type code goes into the bundle so that receivers can tell cancelled,
                        // finished and failed apart under the one notification.
                        bundle.putInt(StringDecoder.decodeString("").intern(), what);
                        intent.putExtras(bundle);
                        EventDispatcher.getInstance().notifyFailure(intentWrapper);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public DownloadTask(DownloadRequest request) {
        this.request = request;
        if (!TextUtils.isEmpty(request.getFileName())) {
            this.fileName = request.getFileName();
        }
    }

    public static String getDownloadDir() {
        return createDownloadDir();
    }

    /**
     * Returns an empty string when the cache path is empty or the directory cannot be created;
     * every call creates the directory if needed, so getDownloadDir does too.
     */
    private static String createDownloadDir() {
        String dir = AppContextHolder.getInstance().getCachePath();
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        dir = dir + StringDecoder.decodeString("").intern();
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                return "";
            }
        }
        return dir;
    }

    @Override
    public Void doInBackground(Void... params) {
        // Registers the task before downloading; performDownload removes it again on each of its
        // exits.
        TaskManager.addTask(this);
        // Creating the directory here makes it exist before the FileOutputStream is opened.
        saveToFile(this.request, createDownloadDir());
        return null;
    }

    public void cancelInBackground() {
        // Disconnecting and deleting run on a new thread, so the caller does not wait for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (DownloadTask.this.connection != null) {
                    // The flag is set before disconnecting, so when the read then fails the
                    // download thread reports type 3 rather than 5.
                    DownloadTask.this.cancelled = true;
                    DownloadTask.this.connection.disconnect();
                }
                // The whole download directory is deleted even when no connection was open.
                FileUtils.deleteRecursively(new File(DownloadTask.getDownloadDir()));
            }
        }).start();
    }

    public void detachHandler() {
        this.handler = null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Runs the same cleanup as an explicit cancel.
        cancelInBackground();
    }

    private void saveToFile(DownloadRequest request, String dir) {
        String closeErrorMsg = StringDecoder.decodeString("").intern();
        String tag = StringDecoder.decodeString("").intern();
        // With a null request or empty URL nothing is written and no notification is sent.
        if (request != null && !TextUtils.isEmpty(request.getUrl())) {
            String apkPath = dir + StringDecoder.decodeString("").intern();
            File saveFile = new File(apkPath);
            FileOutputStream saveStream = null;
            try {
                saveStream = new FileOutputStream(saveFile);
                if (!performDownload(request, saveStream, apkPath)) {
                    // A failed or unverified download removes the directory along with the partial
                    // file.
                    FileUtils.deleteRecursively(new File(createDownloadDir()));
                }
                try {
                    saveStream.close();
                } catch (IOException e) {
                    Logger.log(tag, closeErrorMsg);
                }
            } catch (FileNotFoundException e2) {
                Logger.log(tag, StringDecoder.decodeString("").intern() + e2.toString());
                if (saveStream != null) {
                    try {
                        saveStream.close();
                    } catch (IOException e3) {
                        Logger.log(tag, closeErrorMsg);
                    }
                }
            } catch (Exception e4) {
                Logger.log(tag, StringDecoder.decodeString("").intern() + e4.toString());
                if (saveStream != null) {
                    try {
                        saveStream.close();
                    } catch (IOException e5) {
                        Logger.log(tag, closeErrorMsg);
                    }
                }
            } catch (Throwable th) {
                if (saveStream != null) {
                    try {
                        saveStream.close();
                    } catch (IOException e6) {
                        Logger.log(tag, closeErrorMsg);
                    }
                }
                // After closing the stream, the throwable is rethrown.
                throw th;
            }
        }
    }

    private boolean performDownload(DownloadRequest request, OutputStream saveStream, String apkPath) {
        // Stays -1 unless a 200 or 206 response is received, so early failures report a total of
        // -1.
        long totalSize = -1;
        boolean downloadSuccess = false;
        int bytesRead = 0;
        long lastUpdateTime = 0;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // A null connection skips the transfer and falls through to the failure report below.
            this.connection = HttpConnector.getInstance().openConnection(request.getUrl());
            if (this.connection != null) {
                this.connection.connect();
                int responseCode = this.connection.getResponseCode();
                // Only 200 and 206 responses are streamed; any other code falls through to the
                // failure report below.
                if (200 == responseCode || 206 == responseCode) {
                    // The expected size comes from the request, not from the response headers.
                    totalSize = request.getTotalSize();
                    try {
                        bufferedInputStream = new BufferedInputStream(this.connection.getInputStream(), 8192);
                        bufferedOutputStream = new BufferedOutputStream(saveStream, 8192);
                        byte[] buffer = new byte[8192];
                        while (true) {
                            int count = bufferedInputStream.read(buffer);
                            if (count == -1) {
                                break;
                            }
                            bufferedOutputStream.write(buffer, 0, count);
                            bytesRead += count;
                            // progress is reported at most once per second
                            if (Math.abs(System.currentTimeMillis() - lastUpdateTime) > 1000) {
                                lastUpdateTime = System.currentTimeMillis();
                                // Progress is skipped when the count already equals the total;
                                // e.g. with a total of 20000, 16384 bytes read more than a second
                                // after the last update sends a type 2 message.
                                if (((long) bytesRead) != totalSize) {
                                    notifyProgress(bytesRead, totalSize, this.fileName, 2);
                                }
                            }
                        }
                    } finally {
                        // Closing flushes buffered bytes into the file before it is hashed; the
                        // nulls stop a later catch from closing the streams again.
                        closeStreams(bufferedInputStream, bufferedOutputStream);
                        bufferedInputStream = null;
                        bufferedOutputStream = null;
                    }
                    // Success needs an exact byte count, a positive total, a non-empty expected
                    // hash and a case-insensitive match, so a total of 0 or -1 always fails.
                    if (((long) bytesRead) == totalSize && totalSize > 0 && !TextUtils.isEmpty(request.getSha256()) && request.getSha256().equalsIgnoreCase(FileUtils.hashFile(apkPath, StringDecoder.decodeString("").intern()))) {
                        downloadSuccess = true;
                    } else {
                        downloadSuccess = false;
                    }
                    if (downloadSuccess) {
                        notifyProgress(bytesRead, totalSize, this.fileName, 4);
                    }
                    if (!downloadSuccess) {
                        notifyProgress(bytesRead, totalSize, this.fileName, this.cancelled ? 3 : 5);
                    }
                    closeStreams(null, null);
                    // The task is unregistered before the connection is closed and the result
                    // returned.
                    TaskManager.getTasks().remove(this);
                    disconnectConnection();
                    return downloadSuccess;
                }
            }
            // Reached on a null connection or an unaccepted response code, reporting 0 bytes of
            // -1.
            notifyProgress(0, -1, this.fileName, this.cancelled ? 3 : 5);
            closeStreams(null, null);
            TaskManager.getTasks().remove(this);
            disconnectConnection();
            return false;
        } catch (Exception downloadException) {
            Logger.log(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern() + downloadException.toString());
            // If the exception came after success was established, no second end state is sent.
            if (!downloadSuccess) {
                notifyProgress(bytesRead, totalSize, this.fileName, this.cancelled ? 3 : 5);
            }
            closeStreams(bufferedInputStream, bufferedOutputStream);
            TaskManager.getTasks().remove(this);
            disconnectConnection();
            return false;
        } catch (Throwable th) {
            if (!downloadSuccess) {
                notifyProgress(bytesRead, totalSize, this.fileName, this.cancelled ? 3 : 5);
            }
            closeStreams(bufferedInputStream, bufferedOutputStream);
            TaskManager.getTasks().remove(this);
            disconnectConnection();
            throw th;
        }
    }

    // type: 2 progress, 3 cancelled, 4 verified and finished, 5 failed
    private void notifyProgress(int bytesDone, long totalSize, String fileName, int type) {
        // A fresh request is built for each message, so the handler never touches the task's own
        // request.
        DownloadRequest request = new DownloadRequest();
        request.setBytesDone(bytesDone);
        request.setTotalSize(totalSize);
        request.setFileName(fileName);
        Handler handler = this.handler;
        // After detachHandler the notification is silently dropped.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(type, request));
        }
    }

    /**
     * Close errors are logged rather than thrown, so the cleanup that follows still runs.
     */
    private void closeStreams(InputStream in, OutputStream out) {
        String tag = StringDecoder.decodeString("").intern();
        String msg = StringDecoder.decodeString("").intern();
        if (in != null) {
            try {
                in.close();
            } catch (IOException ioe) {
                Logger.log(tag, msg + ioe.toString());
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException ioe2) {
                Logger.log(tag, msg + ioe2.toString());
            }
        }
    }

    private void disconnectConnection() {
        HttpsURLConnection connection = this.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Gives outside code the current connection, which is null before performDownload opens one.
     */
    public static HttpsURLConnection getConnection(DownloadTask task) {
        return task.connection;
    }

    /**
     * Stores the flag and returns the same value it was given.
     */
    public static boolean setCancelled(DownloadTask task, boolean cancelled) {
        task.cancelled = cancelled;
        return cancelled;
    }
}
