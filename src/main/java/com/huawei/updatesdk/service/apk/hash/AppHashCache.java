/*
 * Returns a hash of an installed package's APK file and avoids rehashing through two caches: an
 * in-memory map keyed by package name, and persisted ServerDataCache entries that hold a stamp and
 * the hash. A cached value is reused only while the package's update time and version code are
 * unchanged.
 */
package com.huawei.updatesdk.service.apk.hash;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.cache.ServerDataCache;
import com.huawei.updatesdk.text.mapping.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Apk文件hash缓存
 */
public class AppHashCache {
    /**
     * Keyed by package name; entries last for the process and are replaced whenever a call misses.
     */
    private final Map<String, AppHashInfo> hashCache = new HashMap();
    private static AppHashCache instance;

    private AppHashCache() {
    }

    public static synchronized AppHashCache getInstance() {
        if (instance == null) {
            instance = new AppHashCache();
        }
        return instance;
    }

    public String getFileHash(PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.packageName == null || TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
            return null;
        }

        AppHashInfo it = hashCache.get(packageInfo.packageName);
        if (it != null &&
                it.getLastUpdateTime() == packageInfo.lastUpdateTime &&
                it.getVersionCode() == packageInfo.versionCode) {
            return it.getHash();
        }

        // Stamp example: lastUpdateTime 1700, versionCode 12 and package "a.b" give "170012a.b".
        StringBuilder sb = new StringBuilder();
        sb.append(packageInfo.lastUpdateTime);
        sb.append(packageInfo.versionCode);
        sb.append(packageInfo.packageName);

        // Both persisted keys are a decoded prefix plus the package name, so each package gets its
        // own stamp entry and hash entry.
        String str1 = StringDecoder.decodeString("").intern() + packageInfo.packageName;
        String t2 = StringDecoder.decodeString("").intern() + packageInfo.packageName;

        // The stored stamp differs when the package was updated, so the persisted hash is stale
        boolean log = !TextUtils.equals(sb.toString(), ServerDataCache.getInstance().getString(str1));
        if (log) {
            ServerDataCache.getInstance().putString(str1, sb.toString());
        }
        String fileHashString = ServerDataCache.getInstance().getString(t2);
        // The file is rehashed when no hash is stored or the stamp has just changed, and the new
        // hash overwrites the stored one.
        if (TextUtils.isEmpty(fileHashString) || log) {
            fileHashString = FileUtils.hashFile(packageInfo.applicationInfo.sourceDir, StringDecoder.decodeString("").intern());
            ServerDataCache.getInstance().putString(t2, fileHashString);
        }

        // The next call with the same update time and version code returns from memory without
        // reading ServerDataCache.
        AppHashInfo i = new AppHashInfo();
        i.setHash(fileHashString);
        i.setLastUpdateTime(packageInfo.lastUpdateTime);
        i.setVersionCode(packageInfo.versionCode);
        hashCache.put(packageInfo.packageName, i);
        return fileHashString;
    }
}
