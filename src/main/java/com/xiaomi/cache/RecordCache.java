/*
 * Buffers event records per platform and persists them to numbered cache files, then reads those
 * files back and hands the decoded text to the uploader. add queues records into the map given by
 * setRecords. flush writes each platform's list through writeRecords and then empties the map.
 * Each file entry is a fixed marker, a 4-byte length and a payload of UTF-8 JSON; when the
 * config's crashEnabled flag is set, the payload is Base64-encoded and then AES-encrypted with the
 * key from StatsFileHelper. Writer and reader each lock a companion file for the duration of their
 * file access.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.AesCipher;
import com.xiaomi.push.ByteUtils;
import com.xiaomi.push.IOUtils;
import com.xiaomi.push.StatsFileHelper;
import com.xiaomi.push.Utf8Codec;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.upload.StatsManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RecordCache implements RecordStore {
    public Context context;
    /**
     * Null until setRecords runs, and add drops records while it is null. setRecords stores the
     * caller's map itself, so add and flush change that same map.
     */
    private HashMap<String, ArrayList<BaseRecord>> pendingRecords;

    public RecordCache(Context mContext) {
        this.context = mContext;
    }

    /**
     * Reverses encodeRecord and returns null for empty input, a missing or empty key, or a cipher
     * failure, so readRecordFile drops that entry.
     */
    private String decodeRecord(byte[] data) {
        if (data.length <= 0) {
            return null;
        }

        // The flag is read on every call, so an entry decodes as intended only if the flag has the
        // same value as when the entry was written.
        if (!StatsManager.getInstance(this.context).getConfig().crashEnabled) {
            return Utf8Codec.decode(data);
        }

        String key = StatsFileHelper.getRecordKey(context);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] keyBytes = StatsFileHelper.keyBytes(key);
        if (keyBytes == null || keyBytes.length <= 0) {
            return null;
        }
        try {
            // Steps run in the reverse order of encodeRecord: AES decrypt, then Base64 decode,
            // then UTF-8 text.
            return Utf8Codec.decode(Base64.decode(AesCipher.decrypt(keyBytes, data), Base64.NO_WRAP));
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            Logger.logThrowable(e);
            return null;
        }
    }

    /**
     * Reads entries until end of file or until the first malformed entry. It stops instead of
     * skipping because, without a trusted length, the next marker can't be located. Entries
     * already decoded are still returned, even after an exception.
     */
    private List<String> readRecordFile(String filepath) {
        List<String> arrayList = new ArrayList<>();
        byte[] headerBytes = new byte[4];
        byte[] lengthBytes = new byte[4];
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(filepath));
            // each entry: 4-byte marker, 4-byte length, then the encoded record
            while (true) {
                // A partial read, such as 2 bytes at a truncated tail, counts as corruption and
                // ends the loop.
                int read = inputStream.read(headerBytes);
                if (read == -1) {
                    break;
                }
                // Each entry must start with the same marker value that writeRecords writes before
                // every record.
                if (read != 4 || ByteUtils.toInt(headerBytes) != -573785174) {
                    Logger.warn(StringDecoder.decodeString("").intern());
                    break;
                }
                int lengthRead = inputStream.read(lengthBytes);
                if (lengthRead == -1) {
                    break;
                }
                if (lengthRead != 4) {
                    Logger.warn(StringDecoder.decodeString("").intern());
                    break;
                }
                int length = ByteUtils.toInt(lengthBytes);
                // The limit matches the writer's 4096-byte limit. A stored length of 5000 or 0
                // ends reading here.
                if (length <= 0 || length > 4096) {
                    Logger.warn(StringDecoder.decodeString("").intern());
                    break;
                }
                byte[] recordBytes = new byte[length];
                // Only one read call is made, so a short read stops the loop rather than being
                // retried.
                if (inputStream.read(recordBytes) != length) {
                    Logger.warn(StringDecoder.decodeString("").intern());
                    break;
                }
                String decodeRecord = decodeRecord(recordBytes);
                if (!TextUtils.isEmpty(decodeRecord)) {
                    arrayList.add(decodeRecord);
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return arrayList;
    }

    public void sendRecords(List<String> list) {
        StatsFileHelper.uploadRecords(context, list);
    }

    /**
     * The lock is released only while it is still valid, and the file is closed even if release
     * throws.
     */
    private static void unlockAndClose(RandomAccessFile randomAccessFile, FileLock lock) {
        if (lock != null && lock.isValid()) {
            try {
                lock.release();
            } catch (IOException e) {
                Logger.logThrowable(e);
            }
        }
        IOUtils.closeQuietly(randomAccessFile);
    }

    /**
     * Writes records of one platform, which flush guarantees by grouping. It returns null when all
     * records are written, when no file is usable, or on an exception. Otherwise it returns the
     * tail starting at the first record it did not write.
     */
    private BaseRecord[] writeRecords(BaseRecord[] list) {
        BaseRecord baseRecord = list[0];
        File externalFilesDir = context.getExternalFilesDir(StringDecoder.decodeString("").intern());
        String valueOf = String.valueOf(baseRecord.platform);
        String str = null;
        if (externalFilesDir != null) {
            String prefix = externalFilesDir.getAbsolutePath() + File.separator + valueOf;
            // use the first numbered cache file that still accepts records
            for (int i = 0; i < 100; i++) {
                String candidate = prefix + i;
                if (StatsFileHelper.isFileUsable(context, candidate)) {
                    str = candidate;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        RandomAccessFile randomAccessFile = null;
        FileLock lock = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // The lock is held on a separate companion file, not on the data file.
            // uploadCachedFiles locks a companion file in the same way before reading.
            File file = new File(str + StringDecoder.decodeString("").intern());
            IOUtils.ensureFileExists(file);
            randomAccessFile = new RandomAccessFile(file, StringDecoder.decodeString("").intern());
            lock = randomAccessFile.getChannel().lock();
            // Opened in append mode, so entries already in the file are kept.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(str), true));
            int length = list.length;
            for (int i = 0; i < length; i++) {
                BaseRecord record = list[i];
                if (record != null) {
                    byte[] encodeRecord = encodeRecord(record.toJsonString());
                    // An oversized or unencodable record is logged and skipped, not split, which
                    // keeps every entry within the reader's 4096-byte bound.
                    if (encodeRecord == null || encodeRecord.length <= 0 || encodeRecord.length > 4096) {
                        Logger.warn(StringDecoder.decodeString("").intern());
                    } else if (StatsFileHelper.isFileUsable(context, str)) {
                        bufferedOutputStream.write(ByteUtils.toBytes(-573785174));
                        bufferedOutputStream.write(ByteUtils.toBytes(encodeRecord.length));
                        bufferedOutputStream.write(encodeRecord);
                        // Flushing after each entry means every complete entry reaches the file
                        // before the next check.
                        bufferedOutputStream.flush();
                    } else {
                        // the file no longer accepts records: hand back the ones not written yet
                        int remaining = list.length - i;
                        BaseRecord[] records = new BaseRecord[remaining];
                        System.arraycopy(list, i, records, 0, remaining);
                        return records;
                    }
                }
            }
        } catch (Exception e) {
            // After an exception, null is returned and any records not yet written are not handed
            // back.
            Logger.logThrowable(StringDecoder.decodeString("").intern(), e);
        } finally {
            IOUtils.closeQuietly(bufferedOutputStream);
            unlockAndClose(randomAccessFile, lock);
        }
        return null;
    }

    /**
     * 加密数据
     */
    private byte[] encodeRecord(String str) {
        // An empty string yields null, which makes writeRecords skip the record.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        if (!StatsManager.getInstance(context).getConfig().crashEnabled) {
            return Utf8Codec.encode(str);
        }

        String key = StatsFileHelper.getRecordKey(context);
        byte[] data = Utf8Codec.encode(str);
        // Input encoding to one byte or less is rejected when encryption is on; for example "a"
        // gives 1 byte and returns null.
        if (TextUtils.isEmpty(key) || data == null || data.length <= 1) {
            return null;
        }
        byte[] keyBytes = StatsFileHelper.keyBytes(key);
        if (keyBytes == null) {
            return null;
        }
        try {
            // A key of one byte or less falls through to return null.
            if (keyBytes.length > 1) {
                // Base64 is applied before AES, and decodeRecord undoes this order.
                return AesCipher.encrypt(keyBytes, Base64.encode(data, Base64.NO_WRAP));
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return null;
    }

    /**
     * Gathers cache files, uploads each file's contents and deletes the file. Files larger than 5
     * MiB are not parsed; each is reported by a single event record instead.
     */
    @Override
    public final void uploadCachedFiles() {
        String sourceName = StringDecoder.decodeString("").intern();
        String cacheName = StringDecoder.decodeString("").intern();
        // Moving first places recently written files in the cache location before it is listed.
        StatsFileHelper.moveFiles(context, sourceName, cacheName);
        File[] files = StatsFileHelper.listFiles(context, cacheName);
        if (files != null && files.length > 0) {
            FileLock fileLock = null;
            RandomAccessFile randomAccessFile = null;
            File lockFile = null;
            for (File file2 : files) {
                try {
                    if (file2 != null) {
                        // The limit is 5 × 1024 × 1024 = 5,242,880 bytes. A larger file is
                        // replaced by one event naming the file and its formatted size.
                        if (file2.length() > 5 * 1024 * 1024) {
                            Logger.warn(new StringBuilder(StringDecoder.decodeString("")
                                    .intern()).append(file2.getName())
                                    .append(StringDecoder.decodeString("")
                                    .intern()).append(file2.length())
                                    .toString());
                            String name = file2.getName();
                            String formatFileSize = Formatter.formatFileSize(this.context, file2.length());
                            EventRecord eventRecord = StatsManager.getInstance(this.context).createEventRecord(new StringBuilder(StringDecoder.decodeString("")
                                    .intern()).append(name)
                                    .append(StringDecoder.decodeString("")
                                    .intern()).append(formatFileSize)
                                    .toString());
                            List<String> arrayList = new ArrayList<>();
                            arrayList.add(eventRecord.toJsonString());
                            sendRecords(arrayList);
                            file2.delete();
                        } else {
                            String absolutePath = file2.getAbsolutePath();
                            lockFile = new File(absolutePath + StringDecoder.decodeString("")
                                    .intern());
                            IOUtils.ensureFileExists(lockFile);
                            randomAccessFile = new RandomAccessFile(lockFile, StringDecoder.decodeString("")
                                    .intern());
                            // Blocks until any writer holding this companion lock releases it.
                            fileLock = randomAccessFile.getChannel().lock();
                            sendRecords(readRecordFile(absolutePath));
                            // The file is deleted only after sendRecords returns without throwing.
                            // If an exception occurs first, the file stays for a later call.
                            file2.delete();
                        }
                    }
                } catch (Exception e) {
                    Logger.logThrowable(e);
                } finally {
                    // Runs for every file, releasing the lock and deleting the companion file
                    // before the next file is handled.
                    unlockAndClose(randomAccessFile, fileLock);
                    if (lockFile != null) {
                        lockFile.delete();
                    }
                }
            }
        }
    }

    @Override
    public final void add(BaseRecord baseRecord) {
        // Only EventRecord instances are queued, and other record types are ignored.
        if (baseRecord instanceof EventRecord) {
            if (pendingRecords == null) {
                return;
            }
            String valueOf = String.valueOf(baseRecord.platform);
            ArrayList<BaseRecord> arrayList = pendingRecords.get(valueOf);
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }
            arrayList.add(baseRecord);
            // put stores a list created just above; for an existing list it leaves the same object
            // in place.
            pendingRecords.put(valueOf, arrayList);
        }
    }

    @Override
    public final void setRecords(HashMap<String, ArrayList<BaseRecord>> hashMap) {
        pendingRecords = hashMap;
    }

    /**
     * Writes each platform group, then empties the shared map.
     */
    @Override
    public final void flush() {
        if (pendingRecords == null) {
            return;
        }
        if (pendingRecords.size() > 0) {
            for (String str : pendingRecords.keySet()) {
                ArrayList<BaseRecord> arrayList = pendingRecords.get(str);
                if (arrayList != null && arrayList.size() > 0) {
                    int size = arrayList.size();
                    BaseRecord[] baseRecordArr = new BaseRecord[size];
                    arrayList.toArray(baseRecordArr);
                    // Elements after the first may be null, and writeRecords skips them.
                    if (size == 0 || baseRecordArr[0] == null) {
                        Logger.logError(StringDecoder.decodeString("").intern());
                    } else {
                        BaseRecord[] writeRecords = writeRecords(baseRecordArr);
                        // Whenever a file stops accepting records, the tail is retried and goes to
                        // the next usable numbered file. For example, 10 records where file 0
                        // refuses after 6 leaves a tail of 4 for file 1.
                        while (writeRecords != null && writeRecords.length > 0 && writeRecords[0] != null) {
                            writeRecords = writeRecords(writeRecords);
                        }
                    }
                }
            }
        }
        // Clearing happens after all groups, including ones that were not written, so those
        // records are dropped and the caller's map is emptied.
        pendingRecords.clear();
    }
}
