package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.cache.CacheController;
import com.xiaomi.stats.upload.StatsManager;

/** Uploads the counter cache files and notes the time (read back by StatsManager.scheduleCounterUpload). */
public final class CounterUploadJob extends JobScheduler.Job {
    private final Context context;

    public CounterUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getJobName() {
        return StringDecoder.decodeString("").intern();
    }

    @Override
    public void run() {
        CacheController store = StatsManager.getInstance(this.context).counterUploader;
        if (store != null) {
            store.uploadCachedFiles();
            PrefStore.getInstance(this.context).putLong(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern(), System.currentTimeMillis());
        }
    }
}
