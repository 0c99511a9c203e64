package com.xiaomi.stats.cache;

import com.xiaomi.stats.model.BaseRecord;

/** Takes records in memory, writes them to the cache files and uploads those files. */
public interface RecordSink {
    void add(BaseRecord record);

    void flush();

    void uploadCachedFiles();
}
