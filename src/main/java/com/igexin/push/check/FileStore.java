/*
 * Stores and reads small push-client records. The main record is AES-encrypted with
 * PushConfig.cipherKey and kept at PushConfig.recordFilePath as separator-joined fields: header
 * plus uid, appId, clientId, then a device description. Readers decrypt that file, split it on a
 * separator and pick a field by index, falling back to null or 0 when the file is missing or the
 * field equals a sentinel. A separate timestamp log in the app's internal files directory is
 * appended by flushAsync through writeFile and turned into formatted lines by loadRecords; both
 * paths hold LOCK. loadPeerRecords reads the same kind of record written for other installed apps
 * and collects two fields from each as JSON.
 */
package com.igexin.push.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.kit.security.HashUtil;
import com.igexin.kit.util.crypto.AesCipher;
import com.igexin.log.LogUtil;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.push.config.PushSettings;
import com.igexin.push.core.DeviceInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.PropertyFileStore;
import com.igexin.push.task.PushTask;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds only static members; every piece of state it reads or writes lives in PushConfig,
 * PushSettings, PropertyFileStore or the LOCK field.
 */
public final class FileStore {

    private static final String DEFAULT_TEXT = "";
    private static final String DEFAULT_SUFFIX = "";
    private static String lastText = "";
    /**
     * Serialises appends and truncations in writeFile against the read in loadRecords, so a read
     * never sees a half-written log.
     */
    private static final Object LOCK = new Object();

    /**
     * Rewrites the record file from scratch, because the stream is opened without append. A reader
     * splitting on the separator sees header and uid as field 0, appId as field 1, clientId as
     * field 2 and the device description after that.
     */
    public static void saveSettings() {
        String separator = StringDecoder._se_v1("").intern();
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(PushConfig.recordFilePath);
            // If the file is absent and cannot be created, the method logs and returns without
            // writing anything.
            if (!file.exists() && !file.createNewFile()) {
                LogUtil.debug(StringDecoder._se_v1("").intern() + file.toString() + StringDecoder._se_v1("").intern());
                return;
            }
            fileOutputStream = new FileOutputStream(PushConfig.recordFilePath);
            String header = StringDecoder._se_v1("").intern() + PushConfig.recordPrefix;
            long recordId = PushConfig.uid;
            String appId = PushConfig.appId;
            String clientId = PushConfig.clientId;
            DeviceInfo.Collector.collect();
            // The plaintext uses the platform default charset, and readers rebuild it with new
            // String, so both sides must run with the same key and charset.
            fileOutputStream.write(AesCipher.encrypt((header + recordId + separator + appId + separator + clientId + separator + DeviceInfo.describe(PushConfig.appContext)).getBytes(), PushConfig.cipherKey));
        } catch (Exception e) {
            LogUtil.debug(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Empty text truncates the log and any other text is appended with a terminator, as described
     * in writeFile.
     */
    public static void writeToInternal(Context context, String string) {
        writeFile(context, string);
    }

    /**
     * Any exception, including the package manager's not-found case, yields false. loadPeerRecords
     * uses this to skip record files whose app is no longer installed.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            PushConfig.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String readValueAt(String path) {
        String value = "";
        try {
            byte[] content = readBytes(path);
            if (content == null) {
                LogUtil.debug(StringDecoder._se_v1("").intern());
                return null;
            }
            String[] split = new String(AesCipher.decrypt(content, PushConfig.cipherKey)).split(StringDecoder._se_v1("").intern());
            if (split.length > 2) {
                value = split[1];
                if (value != null && value.equals(StringDecoder._se_v1("").intern())) {
                    value = null;
                }
            }
        } catch (Exception e) {
        }
        String text = String.valueOf(value);
        LogUtil.debug(StringDecoder._se_v1("").intern().concat(text));
        return value;
    }

    /**
     * Exceptions while opening or writing are swallowed, so callers cannot tell whether the bytes
     * reached disk.
     */
    public static void writeBytes(byte[] data, String path, boolean append) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(path), append);
            fileOutputStream.write(data);
        } catch (Exception e) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns null when the file does not exist or any read fails, and an empty array for an empty
     * file. Otherwise it returns the whole content, gathered in 1024-byte chunks.
     */
    public static byte[] readBytes(String path) {
        byte[] result = null;
        if (!new File(path).exists()) {
            LogUtil.debug(StringDecoder._se_v1("").intern() + path + StringDecoder._se_v1("").intern());
            return null;
        }
        byte[] buffer = new byte[1024];
        FileInputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byteArrayOutputStream = new ByteArrayOutputStream();
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            result = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            LogUtil.debug(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            // Both streams are closed in every case, including after a failed read.
            IOUtils.close(inputStream);
            IOUtils.close(byteArrayOutputStream);
        }
        return result;
    }


    /**
     * Reports disabled only when the stored boolean property is false and the SdkInitSwitch is
     * also off. If either one is on, the result is false.
     */
    public static boolean isSdkDisabled(Context context) {
        PropertyFileStore store = PropertyFileStore.getInstance();
        return !store.getBoolean(StringDecoder._se_v1("").intern(), new boolean[0]) && !new SdkInitSwitch(context).isSwitchOn();
    }


    /**
     * Decrypts the main record and returns field 2, the clientId position in saveSettings' layout.
     * Because value starts as null, a missing file, fewer than three fields, a sentinel match or
     * any exception all return null.
     */
    public static String readStoredValue() {
        String path = PushConfig.recordFilePath;
        String value = null;
        try {
            byte[] content = readBytes(path);
            if (content == null) {
                LogUtil.debug(StringDecoder._se_v1("").intern());
                return null;
            }
            String[] split = new String(AesCipher.decrypt(content, PushConfig.cipherKey)).split(StringDecoder._se_v1("").intern());
            if (split.length > 2) {
                value = split[2];
                if (value != null && value.equals(StringDecoder._se_v1("").intern())) {
                    value = null;
                }
            }
        } catch (Exception e) {
        }
        String text = String.valueOf(value);
        LogUtil.debug(StringDecoder._se_v1("").intern().concat(text));
        return value;
    }

    /**
     * Returns null if the directory is missing or any Throwable escapes. Otherwise it returns one
     * JSON object per qualifying file, or an empty list. A qualifying file is a regular file whose
     * name contains a marker somewhere after its first character and is not one of four excluded
     * names. Its owning package must be installed and must not be this app.
     */
    public static List<JSONObject> loadPeerRecords(String dir) {
        List<JSONObject> arrayList = new ArrayList<>();
        try {
            File directory = new File(dir);
            if (!directory.exists()) {
                return null;
            }
            File[] listFiles = directory.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    File file = listFiles[i];
                    // indexOf > 0 rejects names where the marker is absent or sits at position 0.
                    if (file != null && file.isFile() && file.getName().indexOf(StringDecoder._se_v1("").intern()) > 0 && !file.getName().equals(StringDecoder._se_v1("").intern()) && !file.getName().equals(StringDecoder._se_v1("").intern()) && !file.getName().equals(StringDecoder._se_v1("").intern()) && !file.getName().equals(StringDecoder._se_v1("").intern())) {
                        file.getName();
                        // The package name is the file name minus its last three characters; a
                        // 20-character name gives its first 17 characters.
                        String name = file.getName().substring(0, file.getName().length() - 3);
                        if (isPackageInstalled(name) && !PushConfig.appContext.getPackageName().equals(name)) {
                            byte[] buffer = new byte[1024];
                            byte[] content = null;
                            FileInputStream fileInputStream = null;
                            ByteArrayOutputStream byteArrayOutputStream = null;
                            try {
                                fileInputStream = new FileInputStream(file);
                                byteArrayOutputStream = new ByteArrayOutputStream();
                                while (true) {
                                    int read = fileInputStream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    byteArrayOutputStream.write(buffer, 0, read);
                                }
                                content = byteArrayOutputStream.toByteArray();
                            } catch (Exception e) {
                                LogUtil.debug(StringDecoder._se_v1("").intern() + name + StringDecoder._se_v1("").intern() + e.toString());
                            } finally {
                                if (fileInputStream != null) {
                                    // A failing close here escapes to the outer catch, which
                                    // discards the whole list and returns null.
                                    fileInputStream.close();
                                }
                                if (byteArrayOutputStream != null) {
                                    byteArrayOutputStream.close();
                                }
                            }
                            // A peer file that could not be read is logged and skipped, and the
                            // scan goes on.
                            if (content == null) {
                                LogUtil.debug(StringDecoder._se_v1("").intern() + name + StringDecoder._se_v1("").intern());
                            } else {
                                // Decryption uses this app's cipherKey and is outside any inner
                                // try. One peer file that fails to decrypt therefore ends the scan
                                // with a null result.
                                String[] split = new String(AesCipher.decrypt(content, PushConfig.cipherKey)).split(StringDecoder._se_v1("").intern());
                                if (split.length > 2) {
                                    try {
                                        JSONObject jSONObject = new JSONObject();
                                        // Stores field 2 and field 1, the same positions that
                                        // readStoredValue uses and that saveSettings fills with
                                        // clientId and appId.
                                        jSONObject.put(StringDecoder._se_v1("").intern(), split[2]);
                                        jSONObject.put(StringDecoder._se_v1("").intern(), split[1]);
                                        arrayList.add(jSONObject);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return arrayList;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Does nothing when recording is disabled or when called less than 1000 ms after the last
     * accepted call. Otherwise it appends the call's timestamp to the internal log off the calling
     * thread.
     */
    public static void flushAsync(final Context context) {
        if (!PushSettings.recordEnabled) {
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // Ignore calls that arrive within a second of the previous one
        if (currentTimeMillis - PushConfig.lastFlushTime < 1000L) {
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        // The time is recorded before the write is queued, so throttling counts from acceptance,
        // not from completion. With calls at 5000, 5600 and 6100 ms, the 5600 call is dropped and
        // the 6100 call is accepted.
        PushConfig.lastFlushTime = currentTimeMillis;
        // While the task loop runs, the write goes through AlarmTaskScheduler. Otherwise a new
        // thread is started for each accepted call.
        if (PushConfig.taskLoopRunning.get()) {
            AlarmTaskScheduler.getInstance().process(new PushTask() {
                @Override
                public final void execute() {
                    // Writes the timestamp captured when flushAsync was called, not the time the
                    // task runs.
                    FileStore.writeToInternal(context, String.valueOf(currentTimeMillis));
                }
            }, false, true);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public final void run() {
                FileStore.writeToInternal(context, String.valueOf(currentTimeMillis));
            }
        }).start();
    }


    /**
     * Null context or null data makes this a no-op. The target is a fixed name under the app's
     * internal files directory.
     */
    private static void writeFile(Context context, String data) {
        if (context != null && data != null) {
            String dataDir = context.getFilesDir().getPath();
            String target = new StringBuilder(dataDir).append(StringDecoder._se_v1("").intern()).toString();
            synchronized (LOCK) {
                // An empty string truncates the file, anything else is appended
                if (data.length() == 0) {
                    writeBytes(data.getBytes(), target, false);
                } else {
                    // Each appended entry is followed by a terminator, which loadRecords strips
                    // once from the end before splitting.
                    writeBytes((data + StringDecoder._se_v1("").intern()).getBytes(), target, true);
                }
            }
        }
    }

    /**
     * Returns the extra file's content decoded with a named charset. It returns null when the file
     * is missing or decoding throws.
     */
    public static String readStoredData() {
        String prefix = StringDecoder._se_v1("").intern();
        String strToUtf8 = null;
        try {
            String path = PushConfig.extraFilePath;
            LogUtil.debug(prefix + path);
            byte[] readBytes = readBytes(PushConfig.extraFilePath);
            if (readBytes == null) {
                LogUtil.debug(StringDecoder._se_v1("").intern());
                return null;
            }
            strToUtf8 = new String(readBytes, StringDecoder._se_v1("").intern());
            LogUtil.debug(StringDecoder._se_v1("").intern().concat(strToUtf8));
        } catch (Exception e) {
            LogUtil.debug(prefix + e.toString());
        }
        return strToUtf8;

    }

    /**
     * If getExternalFilesDir returns null, string concatenation yields the text null followed by
     * the suffix rather than throwing.
     */
    public static String getExternalDir(Context context) {
        return context.getExternalFilesDir(StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern();
    }

    /**
     * Builds a path from a prefix, the argument and a suffix, then decrypts that file with a list
     * of candidate keys. It returns field 3 of the first decryption that matches the expected
     * pattern. A missing file, no match, fewer than four fields, a sentinel value or any exception
     * gives null.
     */
    public static String loadFieldFromFile(String str) {
        String result = null;
        String value;
        try {
            byte[] content = readBytes(new StringBuilder(StringDecoder._se_v1("").intern()).append(str).append(StringDecoder._se_v1("").intern()).toString());
            if (content == null) {
                return null;
            }
            List<String> keys = new ArrayList<>();
            String defaultKey = HashUtil.hash(StringDecoder._se_v1("").intern());
            String emptyKey = HashUtil.hash("");
            // The hashed keySeed goes first only when the current cipherKey equals one of the two
            // fallback hashes computed above and a non-empty keySeed exists.
            if (defaultKey != null && (defaultKey.equals(PushConfig.cipherKey) || PushConfig.cipherKey.equals(emptyKey)) && !TextUtils.isEmpty(PushConfig.keySeed)) {
                keys.add(HashUtil.hash(PushConfig.keySeed));
            }
            // After that come the current key, the fallback hashes and, if present, the hashed
            // extra seed, so the order sets which key wins when several would match.
            keys.add(PushConfig.cipherKey);
            keys.add(emptyKey);
            keys.add(HashUtil.hash(StringDecoder._se_v1("").intern()));
            keys.add(defaultKey);
            String extraSeed = KeyUtils.getExtraSeed();
            if (!TextUtils.isEmpty(extraSeed)) {
                keys.add(HashUtil.hash(extraSeed));
            }
            String regex = StringDecoder._se_v1("").intern();
            // Try each candidate key until the decrypted text has the expected format
            String[] split = null;
            for (String key : keys) {
                // An exception thrown by any candidate jumps to the catch and returns null, so
                // keys later in the list are never tried.
                String decrypted = new String(AesCipher.decrypt(content, key));
                if (Pattern.matches(regex, decrypted)) {
                    split = decrypted.split(StringDecoder._se_v1("").intern());
                    break;
                }
            }
            if (split == null || split.length <= 3) {
                return result;
            }
            value = split[3];
        } catch (Exception e) {
            return result;
        }
        if (value != null) {
            try {
                if (value.equals(StringDecoder._se_v1("").intern())) {
                    return result;
                }
            } catch (Exception e) {
            }
        }
        result = value;
        return result;
    }

    private static String readStoredValue(String path) {
        return readValueAt(path);
    }

    /**
     * Decrypts the main record, skips a fixed-length prefix, and parses the digits up to the first
     * separator as a long. If the rest begins with 12345 followed by the separator, the result is
     * 12345. A missing file, a zero value, or any decryption, substring or parse failure returns
     * 0.
     */
    public static long loadStoredTimestamp() {
        String path = PushConfig.recordFilePath;
        long timestamp = 0L;
        try {
            byte[] content = readBytes(path);
            if (content == null) {
                LogUtil.debug(StringDecoder._se_v1("").intern());
                return 0L;
            }
            String decrypted = new String(AesCipher.decrypt(content, PushConfig.cipherKey));
            String rest;
            // The prefix length depends on whether a marker occurs anywhere in the text: 7
            // characters when it does, 20 otherwise. A text shorter than the chosen length throws
            // and ends with 0.
            if (decrypted.contains(StringDecoder._se_v1("").intern())) {
                rest = decrypted.substring(7);
            } else {
                rest = decrypted.substring(20);
            }
            int indexOf = rest.indexOf(StringDecoder._se_v1("").intern());
            long parsed = Long.parseLong(indexOf >= 0 ? rest.substring(0, indexOf) : rest);
            if (parsed != 0L) {
                timestamp = parsed;
            }
        } catch (Exception e) {
            LogUtil.debug(StringDecoder._se_v1("").intern() + e.toString());
        }
        String text = String.valueOf(timestamp);
        LogUtil.debug(StringDecoder._se_v1("").intern().concat(text));
        return timestamp;
    }

    private static String buildRecord(String arg) {
        Locale locale = Locale.getDefault();
        String pattern = StringDecoder._se_v1("").intern();
        String format = new SimpleDateFormat(pattern, locale).format(new Date());
        String str = StringDecoder._se_v1("").intern();
        return format + str + PushConfig.clientId + str + PushConfig.appId + str + StringDecoder._se_v1("").intern() + str + arg;
    }

    /**
     * Returns immediately when PushConfig.cid is null. Otherwise it truncates the extra file and
     * writes the cid's bytes in the named charset, which readStoredData decodes when reading.
     */
    public static void saveLockedData() {
        String charset = StringDecoder._se_v1("").intern();
        if (PushConfig.cid == null) {
            return;
        }
        LogUtil.debug(StringDecoder._se_v1("").intern() + PushConfig.extraFilePath);
        FileOutputStream fileOutputStream = null;
        ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();
        try {
            if (writeLock.tryLock()) {
                File file = new File(PushConfig.extraFilePath);
                // If the file is absent and cannot be created, nothing is written.
                if (!file.exists() && !file.createNewFile()) {
                    LogUtil.debug(StringDecoder._se_v1("").intern() + file.toString() + StringDecoder._se_v1("").intern());
                    return;
                }
                fileOutputStream = new FileOutputStream(PushConfig.extraFilePath);
                byte[] bytes = PushConfig.cid.getBytes(charset);
                new String(bytes, charset);
                fileOutputStream.write(bytes);
            }
        } catch (Exception e) {
            LogUtil.debug(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            writeLock.unlock();
        }
    }

    /**
     * XORs each byte of the clientId with the xorKey byte at the same index. This needs xorKey to
     * be at least as long as the encoded clientId; otherwise an ArrayIndexOutOfBoundsException is
     * thrown before anything is stored.
     */
    public static void storeEncodedX() {
        byte[] bytes = PushConfig.clientId.getBytes();
        byte[] encoded = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            encoded[i] = (byte) (bytes[i] ^ PushConfig.xorKey[i]);
        }
        PropertyFileStore store = PropertyFileStore.getInstance();
        // Base64.DEFAULT inserts line breaks, so the stored property value can contain newline
        // characters.
        String value = Base64.encodeToString(encoded, Base64.DEFAULT);
        store.putProperty(StringDecoder._se_v1("").intern(), value);
    }


    /**
     * Passing an empty string makes writeFile truncate the log rather than append to it.
     */
    public static void clearRecords() {
        writeFile(PushConfig.appContext, "");
    }


    /**
     * Reads the timestamp log under LOCK and returns one formatted line per entry, joined by a
     * separator. It returns null when the file is missing or empty, or when the log is reset.
     */
    public static String loadRecords() {
        String path = PushConfig.appContext.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
        try {
            byte[] readBytes;
            synchronized (LOCK) {
                readBytes = readBytes(path);
            }
            if (readBytes == null) {
                return null;
            }
            String str = new String(readBytes);
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            if (str.endsWith(StringDecoder._se_v1("").intern())) {
                // Removes one trailing character when the text ends with the terminator, so the
                // split does not produce an empty last entry.
                str = str.substring(0, str.length() - 1);
            }
            String[] split = str.split(StringDecoder._se_v1("").intern());
            // Once more than 300 entries exist and the oldest is over a week old, start over
            if (split.length > 300 && System.currentTimeMillis() - Long.parseLong(split[0]) > 604800000L) {
                // 604800000 ms is 7 × 24 × 3600 × 1000. With 301 entries whose first is eight days
                // old the log is cleared, while 300 entries are never cleared here regardless of
                // age.
                clearRecords();
                return null;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (String entry : split) {
                Date date = new Date(Long.parseLong(entry));
                String time = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(date);
                // Each line combines the current formatted date, clientId, appId, fixed fields and
                // the entry's own formatted time.
                stringBuilder.append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date()) + StringDecoder._se_v1("").intern() + PushConfig.clientId + StringDecoder._se_v1("").intern() + PushConfig.appId + StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + time);
                stringBuilder.append(StringDecoder._se_v1("").intern());
            }
            if (stringBuilder.length() > 0) {
                // Drops the separator appended after the last line.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            return stringBuilder.toString();
        } catch (Throwable th) {
            LogUtil.debug(StringDecoder._se_v1("").intern() + th.toString());
            clearRecords();
            return null;
        }
    }

    /**
     * Probes a fixed path by creating and deleting a file there. It returns false only when an
     * exception is thrown; createNewFile or delete returning false still yields true.
     */
    public static boolean canWriteStorage() {
        try {
            File file = new File(StringDecoder._se_v1("").intern());
            if (!file.exists()) {
                file.createNewFile();
            }
            file.delete();
        } catch (Throwable t) {
            return false;
        }
        return true;
    }
}
