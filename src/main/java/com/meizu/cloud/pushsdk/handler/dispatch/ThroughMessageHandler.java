/*
 * Handles pass-through push messages that carry text instead of a notification.
 * parseThroughMessage either forwards the raw intent to the callback and returns null, or builds a
 * MessageV3 from the intent extras. showNotification hands the text and a JSON report to the app,
 * and onAfterHandle sends a StatsReporter record. Both skip a null message, which covers the
 * forwarded case.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.model.ReportParams;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatsReporter;

public class ThroughMessageHandler extends AbstractMessageHandler {

	public ThroughMessageHandler(Context context, HandlerCallback callback) {
		super(context, callback);
	}

	@Override
	public int getProcessorType() {
		return 8;
	}

	@Override
	public void showNotification(Object o, NotificationCallback notificationCallback) {
		reportThroughMessage((MessageV3) o, notificationCallback);
	}

	public void reportThroughMessage(MessageV3 mPushMessage, NotificationCallback notificationCallback){
		// Runs only with a callback, a message and non-empty through text. In the JSON, title is
		// the task id, subtitle the seq id, content the push timestamp and footer the device id
		// field.
		if(getMessageCallback() != null && mPushMessage!= null && !TextUtils.isEmpty(mPushMessage.getThroughMessage())){
			getMessageCallback().onThroughMessage(getContext(), mPushMessage.getThroughMessage());
			getMessageCallback().onThroughMessageReport(getContext(),
					mPushMessage.getThroughMessage(),
					ReportParams.builder().title(mPushMessage.getTaskId()).
							subtitle(mPushMessage.getSeqId()).content(mPushMessage.getPushTimestamp()).
							footer(mPushMessage.getDeviceId()).build().toJson());
		}
	}

	@Override
	public boolean canHandle(Intent intent) {
		DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		// Permission check 1 uses the intent's package or the default one, and a failure rejects
		// the intent whatever its action.
		if(!checkPermissionState(1,
				getPackageNameOrDefault(intent))) {
			return false;
		}
		if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
			// The same key is matched against the payload and read as an extra
			String extraKey = StringDecoder._se_v1("").intern();
			if (extraKey.equals(getPayload(intent))) {
				return true;
			}
			// With an empty payload, the intent is also accepted when the extra is non-empty and
			// isSamePackage returns false for it.
			if (TextUtils.isEmpty(getPayload(intent))) {
				String extraValue = intent.getStringExtra(extraKey);
				if (!TextUtils.isEmpty(extraValue) && !isSamePackage(extraValue)) {
					return true;
				}
			}
		}
		// Every other case, including a first-action intent that failed the payload tests, is
		// decided by this action comparison.
		return StringDecoder._se_v1("").intern().equals(intent.getAction());
	}

	@Override
	public void onAfterHandle(Object o) {
		reportMessage((MessageV3) o);
	}

	@Override
	public Object parseMessage(Intent intent) {
		return parseThroughMessage(intent);
	}

	public void reportMessage(MessageV3 messageV3){
		// Nothing is reported for a null message or an empty device id or task id.
		if (messageV3 != null && !TextUtils.isEmpty(messageV3.getDeviceId()) && !TextUtils.isEmpty(messageV3.getTaskId())) {
			// A package name taken from the through text wins. If extractInnerValue returns an
			// empty string, the upload package name is used instead.
			String defaultPackageName = extractInnerValue(messageV3.getThroughMessage());
			if (!TextUtils.isEmpty(defaultPackageName)) {
				StatsReporter.reportThroughMessage(getContext(), defaultPackageName, messageV3.getDeviceId(),
						messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
			} else {
				StatsReporter.reportThroughMessage(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
						messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
			}
		}
	}

	public MessageV3 parseThroughMessage(Intent intent) {
		MessageV3 mPushMessage = new MessageV3();
		String actionForMessageReceived = intent.getAction();
		if(StringDecoder._se_v1("").intern().equals(actionForMessageReceived)) {
			// The intent is handed to the callback as is; no message is produced
			getMessageCallback().forwardIntent(getContext(), intent);
			return null;
		} else {
			mPushMessage.setThroughMessage(intent.getStringExtra(StringDecoder._se_v1("").intern()));
			mPushMessage.setTaskId(getMessageId(intent));
			// The device id field gets the intent's package name, while the upload package name
			// gets the resolved default.
			mPushMessage.setDeviceId(getPackageNameFromIntent(intent));
			mPushMessage.setSeqId(getSeqId(intent));
			mPushMessage.setPushTimestamp(getMessageTimestamp(intent));
			mPushMessage.setUploadDataPackageName(getPackageNameOrDefault(intent));
			return mPushMessage;
		}

	}
}
