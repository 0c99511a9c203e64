package com.meizu.cloud.pushsdk.handler.dispatch.model;

import com.meizu.cloud.pushsdk.handler.model.PushTaskInfo2;

import java.util.HashMap;
import java.util.Map;

/**
 * The task records of this process, by task id. An unknown task gets an empty record.
 */
public class PushTaskStore {

    private static final PushTaskStore INSTANCE = new PushTaskStore();
    private final Map<String, PushTaskInfo2> tasks = new HashMap<String, PushTaskInfo2>();

    public static PushTaskStore getInstance() {
        return INSTANCE;
    }

    public synchronized void putTaskInfo(String taskId, PushTaskInfo2 taskInfo) {
        tasks.put(taskId, taskInfo);
    }

    public synchronized PushTaskInfo2 getTaskInfo(String taskId) {
        PushTaskInfo2 taskInfo = tasks.get(taskId);
        return taskInfo != null ? taskInfo : new PushTaskInfo2("", taskId, null, null, null);
    }
}
