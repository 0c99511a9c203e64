package com.igexin.push.task2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.igexin.push.check.FileStore;
import com.igexin.push.core.PushConfig;
import com.igexin.push.http.SignedHttpTask;
import com.igexin.scheduler.AlarmTaskScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BiReportTaskTest {

    // The records file's name is a hidden string (""), so its path is the files folder itself: the report reads no
    // records and queues no upload.
    @Test
    public void reportWithoutRecordsQueuesNoUpload() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        AlarmTaskScheduler scheduler = AlarmTaskScheduler.getInstance();
        scheduler.taskQueue.removeType(SignedHttpTask.class);

        assertNull(FileStore.loadRecords());
        new BiUploadTask(new BiReportTask()).execute();
        assertFalse(scheduler.taskQueue.removeType(SignedHttpTask.class));
    }
}
