/*
 * Loads the stored statistics records and, when there are any, posts them to the statistics upload
 * URL by queuing a signed HTTP task on the alarm scheduler; BiReportTask.report queues this task
 * as a one-shot run.
 */
package com.igexin.push.task2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.scheduler.Task;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.push.check.FileStore;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.response.BiUploadResponse;
import com.igexin.push.http.SignedHttpTask;

final class BiUploadTask extends Task {
    public final BiReportTask owner;

    public BiUploadTask(BiReportTask owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        try {
            String biJson = FileStore.loadRecords();
            // An empty or null record string sends nothing, so no request is built.
            if (!TextUtils.isEmpty(biJson)) {
                // The JSON text is sent as bytes in the platform default charset, which is UTF-8
                // on Android.
                BiUploadResponse response = new BiUploadResponse(SDKUrlConfig.getBiUploadServiceUrl(), biJson.getBytes());
                SignedHttpTask httpTask = new SignedHttpTask(response);
                AlarmTaskScheduler.getInstance().process(httpTask, false, true);
            }
        } catch (Throwable e) {
            LogUtil.log(StringDecoder._se_v1("").intern() + e.toString());
        }
    }
}
