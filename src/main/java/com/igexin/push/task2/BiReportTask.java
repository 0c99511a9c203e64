package com.igexin.push.task2;

import com.igexin.scheduler.AlarmTaskScheduler;

/** The statistics report: hands the SDK's start records to the upload task ({@code BiUploadTask}). */
public final class BiReportTask {

    public boolean report() {
        return AlarmTaskScheduler.getInstance().process(new BiUploadTask(this), false, true);
    }
}
