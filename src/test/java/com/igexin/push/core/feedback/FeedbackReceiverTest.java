package com.igexin.push.core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.Intent;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.main.FeedbackImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Every extra's key is a hidden string, "" with the stand-in decoder: one extra is the package, the check value
// and, once replaced, every field; the app's package is made "7" so that the checks can pass.
@RunWith(RobolectricTestRunner.class)
public class FeedbackReceiverTest {
    @Before
    public void setUp() {
        PushConfig.appContext = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "7";
            }
        };
        PushConfig.expectedExtra = "7";
        PushConfig.replacementExtra = "12";
        FeedbackImpl.getInstance().pending.clear();
    }

    @Test
    public void feedbackIntentIsReportedWithTheOffsetActionId() {
        Intent intent = new Intent().putExtra("", "7");
        FeedbackReceiver.handleFeedbackIntent(intent);
        assertEquals("12", intent.getStringExtra(""));
        FeedbackImpl.Feedback report = FeedbackImpl.getInstance().pending.get(0);
        assertEquals("30022", report.actionId);
        assertEquals("12", report.taskId);
        assertEquals("12", report.message);
    }

    @Test
    public void intentOfAnotherAppIsIgnored() {
        FeedbackReceiver.handleFeedbackIntent(new Intent().putExtra("", "8"));
        assertTrue(FeedbackImpl.getInstance().pending.isEmpty());
    }
}
