package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.cache.RecordStore;
import com.xiaomi.stats.upload.StatsManager;

/** Uploads the event cache files and notes the time (read back by StatsManager.scheduleEventUpload). */
public final class EventUploadJob extends JobScheduler.Job {
    private final Context context;

    public EventUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getJobName() {
        return StringDecoder.decodeString("").intern();
    }

    @Override
    public void run() {
        RecordStore store = StatsManager.getInstance(this.context).eventUploader;
        if (store != null) {
            store.uploadCachedFiles();
            PrefStore.getInstance(this.context).putLong(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern(), System.currentTimeMillis());
        }
    }
}
