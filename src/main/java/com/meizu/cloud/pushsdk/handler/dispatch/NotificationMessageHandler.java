/*
 * Handles notification-style push intents: canHandle admits an intent only if permission check 0
 * passes for its package and both its action and payload match decoded constants. parseMessage
 * turns the serialized MPushMessage extra into a MessageV3. handleNotification shows that message
 * and passes it to the app as an MzPushMessage. onBeforeHandle and onAfterHandle cast their
 * argument to MessageV3 and send received and opened records through StatsReporter.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatsReporter;

public class NotificationMessageHandler extends NotificationDisplayHandler {

	public NotificationMessageHandler(Context context, HandlerCallback callback) {
		super(context, callback);
	}

	@Override
	public int getProcessorType() {
		return 2;
	}

	@Override
	public void handleNotification(MessageV3 messageV3, NotificationCallback notificationCallback) {
		// With no notificationCallback nothing is shown and the message callback is not told.
		// Otherwise showing comes first, then the conversion to MzPushMessage for the app.
		if(notificationCallback != null){
			notificationCallback.show(messageV3);
			getMessageCallback().onNotificationMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
		}
	}

	@Override
	public boolean canHandle(Intent intent) {
		DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		// The check uses the intent's package or the default one, and a failure rejects the intent
		// before its action is read.
		if(!checkPermissionState(0, getPackageNameOrDefault(intent))) {
			return false;
		}
		if (StringDecoder._se_v1("").intern().equals(intent.getAction()) &&
				StringDecoder._se_v1("").intern().equals(getPayload(intent))) {
			return true;
		}
		return false;
	}

	@Override
	public void onAfterHandle(Object o) {
		reportOpenedMessage((MessageV3) o);
	}

	@Override
	public Object parseMessage(Intent intent) {
		return parseIntent(intent);
	}

	@Override
	public void onBeforeHandle(Object o) {
		reportReceivedMessage((MessageV3) o);
	}
	@Override
	public void reportOpenedMessage(MessageV3 mPushMessage) {
		// Takes the same fields as reportReceivedMessage, including the delay from
		// getDelayedReportMillis; only the StatsReporter method differs.
		StatsReporter.reportOpened(getContext(), mPushMessage.getUploadDataPackageName(), mPushMessage.getDeviceId(),
				mPushMessage.getTaskId(), mPushMessage.getSeqId(), mPushMessage.getPushTimestamp(), mPushMessage.getDelayedReportMillis());
	}

	@Override
	public void reportReceivedMessage(MessageV3 mPushMessage) {
		StatsReporter.reportReceived(getContext(), mPushMessage.getUploadDataPackageName(), mPushMessage.getDeviceId(),
				mPushMessage.getTaskId(), mPushMessage.getSeqId(), mPushMessage.getPushTimestamp(), mPushMessage.getDelayedReportMillis());
	}

	@Override
	public MessageV3 parseIntent(Intent intent) {
		// The serialized extra must be present, since a null here throws NullPointerException at
		// getTaskId. Its task id goes to MessageV3.parse with the default package name and the
		// intent's package name.
		MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
		return MessageV3.parse(getPackageNameOrDefault(intent), getPackageNameFromIntent(intent),
				mPushMessage.getTaskId(), mPushMessage);
	}
}
