/*
 * Calls ProfileTask.doExecute directly with a chosen response code and checks how it settles the
 * TaskCompletion it is handed. Code 0 completes it with no exception. The non-zero code tested
 * completes it with an ApiException carrying that same code.
 */
package com.huawei.hms.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TaskCompletion;

@RunWith(RobolectricTestRunner.class)
public class ProfileTaskTest {
    /**
     * Each call builds a fresh completion, so a test sees only its own outcome. The other
     * arguments stay fixed, and only the response code varies.
     */
    private TaskCompletion<Void> run(int code) {
        TaskCompletion<Void> completion = new TaskCompletion<>();
        new ProfileTask("push.profile", "{}", "tx").doExecute(new PushClient(RuntimeEnvironment.getApplication()),
                new ResponseErrorCode(code, "reason"), "", completion);
        return completion;
    }

    @Test
    public void successCompletesWithoutException() {
        TaskCompletion<Void> completion = run(0);
        assertTrue(completion.isComplete());
        assertNull(completion.getException());
    }

    @Test
    public void failureCompletesWithApiExceptionOfTheCode() {
        // 907 is simply a non-zero code; the test checks that it is copied unchanged into
        // getStatusCode.
        TaskCompletion<Void> completion = run(907);
        assertTrue(completion.getException() instanceof ApiException);
        assertEquals(907, ((ApiException) completion.getException()).getStatusCode());
    }
}
