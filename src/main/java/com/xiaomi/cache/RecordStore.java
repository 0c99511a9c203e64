package com.xiaomi.cache;

import com.xiaomi.stats.cache.RecordSink;
import com.xiaomi.stats.model.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** Event records, listed per file key. */
public interface RecordStore extends RecordSink {
    void setRecords(HashMap<String, ArrayList<BaseRecord>> records);
}
