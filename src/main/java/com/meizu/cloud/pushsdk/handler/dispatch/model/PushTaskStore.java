/*
 * One process-wide store, reached through getInstance, maps task ids to records; both methods lock
 * on the store, so threads can share it.
 */
package com.meizu.cloud.pushsdk.handler.dispatch.model;

import com.meizu.cloud.pushsdk.handler.model.PushTaskRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * The task records of this process, by task id. An unknown task gets an empty record.
 */
public class PushTaskStore {

    private static final PushTaskStore INSTANCE = new PushTaskStore();
    private final Map<String, PushTaskRecord> tasks = new HashMap<String, PushTaskRecord>();

    public static PushTaskStore getInstance() {
        return INSTANCE;
    }

    public synchronized void putTaskInfo(String taskId, PushTaskRecord taskInfo) {
        tasks.put(taskId, taskInfo);
    }

    public synchronized PushTaskRecord getTaskInfo(String taskId) {
        PushTaskRecord taskInfo = tasks.get(taskId);
        // The fallback record is built anew and not stored, so changes to it are lost and the next
        // lookup returns a different object.
        return taskInfo != null ? taskInfo : new PushTaskRecord("", taskId, null, null, null);
    }
}
