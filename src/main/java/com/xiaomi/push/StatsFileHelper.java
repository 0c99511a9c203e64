package com.xiaomi.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.push.service.ReportChannel;
import com.xiaomi.stats.upload.StatsManager;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;

/** The statistics cache files: where they lie, when they are full, their key, and their upload. */
public final class StatsFileHelper {
    private static final String KEY_FILE = "stats_cache";
    private static final String KEY_NAME = "record_key";

    private StatsFileHelper() {
    }

    public static void uploadRecords(Context context, List<String> records) {
        if (records != null && !records.isEmpty()) {
            ReportChannel.send(context, records);
        }
    }

    /** A cache file takes records until it holds the configured number of bytes. */
    public static boolean isFileUsable(Context context, String path) {
        File file = new File(path);
        return !file.exists() || file.length() < StatsManager.getInstance(context).getConfig().maxBytes;
    }

    /** Moves the files written so far out of the way of the writers, into the upload folder. */
    public static void moveFiles(Context context, String fromDir, String toDir) {
        File source = context.getExternalFilesDir(fromDir);
        File target = context.getExternalFilesDir(toDir);
        if (source == null || target == null || source.equals(target)) {
            return;
        }
        File[] files = source.listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                file.renameTo(new File(target, file.getName()));
            }
        }
    }

    public static File[] listFiles(Context context, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        return dir == null ? null : dir.listFiles(File::isFile);
    }

    /** The key the cache files are sealed with, made once per install. */
    public static String getRecordKey(Context context) {
        PrefStore store = PrefStore.getInstance(context);
        synchronized (StatsFileHelper.class) {
            String key = store.getString(KEY_FILE, KEY_NAME);
            if (TextUtils.isEmpty(key)) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                key = Base64.encodeToString(bytes, Base64.NO_WRAP);
                store.putString(KEY_FILE, KEY_NAME, key);
            }
            return key;
        }
    }

    public static byte[] keyBytes(String key) {
        try {
            return Base64.decode(key, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
