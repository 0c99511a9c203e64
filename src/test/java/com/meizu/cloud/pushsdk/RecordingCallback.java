/*
 * Gives handler tests one object to pass as the app's callback and one list to inspect afterwards.
 * Each callback method appends exactly one entry in call order, and tests index into that list or
 * clear it between steps.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.ArrayList;
import java.util.List;

/** Test double of the app's push receiver: records each call as "name:detail". */
public class RecordingCallback implements HandlerCallback {
    /**
     * Filled in call order and never cleared by this class. Tests read positions 0, 1 and so on,
     * and clear it themselves between phases.
     */
    public final List<String> calls = new ArrayList<>();

    /**
     * The part after the colon is the title, string, flag or intent action, joined by string
     * concatenation, so a null value appears as "null".
     */
    public void onMessageArrived(Context c, MzPushMessage m) { calls.add("arrived:" + m.getTitle()); }
    public void onStringMessage(Context c, String m) { calls.add("string:" + m); }
    public void onSwitchState(Context c, boolean s) { calls.add("switch:" + s); }
    public void onNotificationMessage(Context c, MzPushMessage m) { calls.add("notification:" + m.getTitle()); }
    public void onThroughMessage(Context c, String m) { calls.add("through:" + m); }
    public void onThroughMessageReport(Context c, String m, String r) { calls.add("throughReport:" + m); }
    public void forwardIntent(Context c, Intent i) { calls.add("forward:" + i.getAction()); }
    /**
     * Records only that a builder was offered, with no detail after the name.
     */
    public void configureNotificationBuilder(PushNotificationBuilder b) { calls.add("configure"); }
    public void onPushMessage(Context c, MzPushMessage m) { calls.add("push:" + m.getTitle()); }
    public void onNotificationClicked(Context c, MzPushMessage m) { calls.add("clicked:" + m.getTitle()); }
    public void onIntentMessage(Context c, MzPushMessage m) { calls.add("intent:" + m.getTitle()); }
    public void onSubAliasStatus(Context c, SubAliasStatus s) { calls.add("alias:" + s.getAlias()); }
    /**
     * The tags are concatenated through their toString, so a list of "a" and "b" yields "tags:[a,
     * b]".
     */
    public void onSubTagsStatus(Context c, SubTagsStatus s) { calls.add("tags:" + s.getTags()); }
    public void onUnRegisterStatus(Context c, UnRegisterStatus s) { calls.add("unregister:" + s.isUnRegisterSuccess()); }
}
