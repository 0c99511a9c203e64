/*
 * Every hook returns nothing, so an implementation reports back only through side effects. All
 * hooks except configureNotificationBuilder receive a Context, and messages arrive either as
 * MzPushMessage, the app-facing form, or as raw strings.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * What the message handlers hand on to the app.
 */
public interface HandlerCallback {

    void onMessageArrived(Context context, MzPushMessage message);

    void onStringMessage(Context context, String message);

    void onSwitchState(Context context, boolean state);

    void onNotificationMessage(Context context, MzPushMessage message);

    void onThroughMessage(Context context, String message);

    void onThroughMessageReport(Context context, String message, String reportJson);

    void forwardIntent(Context context, Intent intent);

    /**
     * Gets no Context and returns nothing, so any change must be made on the passed builder
     * itself.
     */
    void configureNotificationBuilder(PushNotificationBuilder builder);

    void onPushMessage(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void onIntentMessage(Context context, MzPushMessage message);

    void onSubAliasStatus(Context context, SubAliasStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);
}
