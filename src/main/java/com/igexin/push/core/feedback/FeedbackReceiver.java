/*
 * Handles an incoming feedback intent by checking two string extras against the app's own package
 * name and a configured expected value. Only when both match does it rewrite the check extra with
 * a configured replacement, pass the intent to the push message dispatcher, and then report a
 * feedback action. The report combines a PushTaskBean filled from intent extras, an action id
 * derived from a numeric extra, and a message chosen by a boolean extra. handleFeedbackIntent is
 * static and uses no instance state, so the singleton accessor is independent of it.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackReceiver {

    private static final String EMPTY = "";
    private static FeedbackReceiver instance;

    /**
     * Lazily creates the shared instance, checking again under the class lock so that concurrent
     * first calls build only one.
     */
    public static FeedbackReceiver getInstance() {
        if (instance == null) {
            synchronized (FeedbackReceiver.class) {
                if (instance == null) {
                    instance = new FeedbackReceiver();
                }
            }
        }
        return instance;
    }

    public static void handleFeedbackIntent(Intent intent) {
        String packageExtra = intent.getStringExtra(StringDecoder.decodeString("").intern());
        String checkKey = StringDecoder.decodeString("").intern();
        String checkExtra = intent.getStringExtra(checkKey);
        // If either extra is missing, handling ends silently and nothing is dispatched or
        // reported.
        if (packageExtra == null || checkExtra == null) {
            return;
        }
        if (packageExtra.equals(PushConfig.appContext.getPackageName()) && checkExtra.equals(PushConfig.expectedExtra)) {
            // The check extra is overwritten before dispatch, so the dispatcher sees the
            // replacement value rather than the one that passed the check.
            intent.putExtra(checkKey, PushConfig.replacementExtra);
            PushMessageDispatcher.getInstance().dispatch(intent);
            PushTaskBean pushTaskBean = new PushTaskBean();
            pushTaskBean.setAppid(intent.getStringExtra(StringDecoder.decodeString("").intern()));
            pushTaskBean.setMessageId(intent.getStringExtra(StringDecoder.decodeString("").intern()));
            pushTaskBean.setTaskId(intent.getStringExtra(StringDecoder.decodeString("").intern()));
            pushTaskBean.setId(intent.getStringExtra(StringDecoder.decodeString("").intern()));
            String firstSuffixKey = StringDecoder.decodeString("").intern();
            String firstSuffix = intent.getStringExtra(firstSuffixKey);
            String secondSuffixKey = StringDecoder.decodeString("").intern();
            String secondSuffix = intent.getStringExtra(secondSuffixKey);
            // A missing or non-numeric action extra makes parseInt throw, and the catch then drops
            // the report, although the dispatch above has already happened; an extra of "2" gives
            // 30012.
            try {
                // the reported action id is the extra's value offset by 30010
                int actionId = Integer.parseInt(intent.getStringExtra(StringDecoder.decodeString("").intern())) + 30010;
                pushTaskBean.setCurrentActionid(actionId);
                // The boolean extra, false when absent, picks which prefix and suffix form the
                // message; a missing suffix extra is appended by StringBuilder as the text "null".
                String feedbackMessage = intent.getBooleanExtra(StringDecoder.decodeString("").intern(), false) ? new StringBuilder(StringDecoder.decodeString("").intern()).append(firstSuffix).toString() : new StringBuilder(StringDecoder.decodeString("").intern()).append(secondSuffix).toString();
                FeedbackImpl.getInstance().feedbackMessageAction(pushTaskBean, String.valueOf(actionId), feedbackMessage);
            } catch (Exception e) {
            }
        }
    }
}
