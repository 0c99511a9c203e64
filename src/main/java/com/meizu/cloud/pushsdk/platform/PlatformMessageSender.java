/*
 * Each method puts its extras in an intent and hands it to send, which picks the target package
 * and passes both with an action string to MzSystemUtils.sendMessageFromBroadcast.
 */
package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/**
 * Sends platform results to the app's push receiver, under the action and extras that the
 * switch and status handlers read (their names are hidden like the handlers' own).
 */
public class PlatformMessageSender {

    public static void sendSwitchState(Context context, int type, boolean on, String packageName) {
        Intent intent = new Intent();
        // The switch type and its on or off state go under two separate extra names.
        intent.putExtra(StringDecoder._se_v1("").intern(), type);
        intent.putExtra(StringDecoder._se_v1("").intern(), on);
        send(context, intent, packageName);
    }

    public static void sendPushSwitchStatus(Context context, String packageName, PushSwitchStatus status) {
        Intent intent = new Intent();
        // BasicPushStatus is Serializable, so the whole status with its parsed fields travels in
        // one extra.
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        send(context, intent, packageName);
    }

    public static void sendSubTagsStatus(Context context, String packageName, SubTagsStatus status) {
        Intent intent = new Intent();
        // The tag status goes whole, with its push id and tag list.
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        send(context, intent, packageName);
    }

    private static void send(Context context, Intent intent, String packageName) {
        // A null package name sends to this app's own package.
        String target = packageName != null ? packageName : context.getPackageName();
        MzSystemUtils.sendMessageFromBroadcast(context, intent, StringDecoder._se_v1("").intern(), target);
    }
}
