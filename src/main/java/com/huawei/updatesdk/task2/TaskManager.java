/*
 * Starts update-check tasks on the shared worker pool and keeps a registry of AsyncTask objects.
 * newTask builds the task, logs the pool's active and total task counts, then hands the task to
 * executeOn with that pool and returns it so callers can keep a handle. addTask keeps the registry
 * short by dropping finished or cancelled entries each time one is added.
 */
package com.huawei.updatesdk.task2;

import android.os.AsyncTask;

import apkmanager.stringen.v1.Hc66c0fba;
import com.huawei.updatesdk.task.UpdateCheckTask;
import com.huawei.updatesdk.framework.support.task.model.TaskCallback;
import com.huawei.updatesdk.logging.Logger;
import com.huawei.updatesdk.framework.support.task.model.TaskRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 任务管理器
 */
public class TaskManager {

    /**
     * Copy-on-write, so the pruning loop in addTask can remove entries while it iterates a
     * snapshot.
     */
    private static List<AsyncTask> tasks = new CopyOnWriteArrayList<>();

    public static UpdateCheckTask newTask(TaskRequest taskParam, TaskCallback taskCallback) {
        UpdateCheckTask updateCheckTask = new UpdateCheckTask(taskParam, taskCallback);

        executeTask(updateCheckTask, taskParam);

        return updateCheckTask;
    }

    public static List<AsyncTask> getTasks() {
        // Returns the field itself, so changes made by callers affect the registry.
        return tasks;
    }

    public static void addTask(AsyncTask task) {
        if (task == null) {
            return;
        }

        for (AsyncTask asyncTask : tasks) {
            if (asyncTask != null && (asyncTask.getStatus() == AsyncTask.Status.FINISHED || asyncTask.isCancelled())) {
                tasks.remove(asyncTask);
            }
        }

        tasks.add(task);
    }

    private static void executeTask(UpdateCheckTask updateCheckTask, TaskRequest taskParam) {
        String taskInfo = Hc66c0fba._se_v1("").intern() + ThreadPools.workerPool.getActiveCount()
                + Hc66c0fba._se_v1("").intern()
                + ThreadPools.workerPool.getTaskCount();
        Logger.info(Hc66c0fba._se_v1("").intern(), taskInfo);

        updateCheckTask.executeOn(ThreadPools.workerPool);
    }
}
