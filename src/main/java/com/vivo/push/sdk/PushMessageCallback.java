package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** What the app is told of the push service's messages and of its alias and tag requests. */
public interface PushMessageCallback {
    /** A notification arrived; true when the app shows it itself. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** Whether the SDK may load a notification's pictures over the network. */
    boolean isAllowNet(Context context);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    /** An alias request ended: the code, the aliases set and those that failed. */
    void onAliasResult(Context context, int code, List<String> done, List<String> failed, String requestId);

    /** A tag request ended: the code, the tags set and those that failed. */
    void onTagResult(Context context, int code, List<String> done, List<String> failed, String requestId);
}
