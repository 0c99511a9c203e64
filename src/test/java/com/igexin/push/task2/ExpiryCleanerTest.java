/*
 * Checks the cleaner's clear pass and its one-hour due check. The first test seeds each store
 * through shared statics and the singleton stores: pending feedback, timed records, task and
 * notification-id maps, and a picture file in a temp image directory. It then makes one clear()
 * call and checks every store.
 */
package com.igexin.push.task2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.RecordStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpiryCleanerTest {

    @Test
    public void clearDropsFeedbackExpiredEntriesActionStateAndPictures() throws Exception {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        FeedbackImpl.getInstance().feedbackMessageAction(new PushTaskBean(), "1", "m");
        PushConfig.tasks.put("t", new PushTaskBean());
        PushConfig.notificationIds.put("m", 1);
        RecordStore store = RecordStore.getInstance();
        long now = System.currentTimeMillis();
        // Record values are expiry times in milliseconds: one already past, one a minute ahead, so
        // only "live" should survive.
        store.records.put("old", now - 1);
        store.records.put("live", now + 60000L);
        File dir = Files.createTempDirectory("img").toFile();
        File picture = new File(dir, "p.png");
        assertTrue(picture.createNewFile());
        PushConfig.imageDir = dir.getPath() + "/";

        new ExpiryCleaner().clear();

        assertTrue(FeedbackImpl.getInstance().pending.isEmpty());
        assertEquals(Collections.singleton("live"), store.records.keySet());
        assertTrue(PushConfig.tasks.isEmpty());
        assertTrue(PushConfig.notificationIds.isEmpty());
        assertFalse(picture.exists());
    }

    @Test
    public void cleanUpIsDueOnlyAfterMoreThanAnHour() {
        ExpiryCleaner cleaner = new ExpiryCleaner();
        long now = System.currentTimeMillis();
        // 3,590,000 ms is ten seconds short of an hour and 3,610,000 ten seconds past it,
        // bracketing the 3,600,000 ms threshold from both sides.
        cleaner.setTimestamp(now - 3590000L);
        assertFalse(cleaner.isExpired());
        cleaner.setTimestamp(now - 3610000L);
        assertTrue(cleaner.isExpired());
    }
}
