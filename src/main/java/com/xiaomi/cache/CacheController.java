package com.xiaomi.cache;

import com.xiaomi.stats.cache.RecordSink;
import com.xiaomi.stats.model.BaseRecord;

import java.util.HashMap;

/** Counter records, merged per file key and counter key. */
public interface CacheController extends RecordSink {
    void setRecords(HashMap<String, HashMap<String, BaseRecord>> records);
}
