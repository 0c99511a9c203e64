/*
 * Delivers plain string push messages to the app. canHandle accepts an intent by its action and a
 * string extra. parseString reads that extra, hands it to AppUtils and returns it.
 * showNotification then passes it to onStringMessage.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AppUtils;

public class StringMessageHandler extends AbstractMessageHandler {

	public StringMessageHandler(Context context, HandlerCallback callback) {
		super(context, callback);
	}

	@Override
	public int getProcessorType() {
		return 16;
	}

	@Override
	public void showNotification(Object o, NotificationCallback notificationCallback) {
		sendString((String)o, notificationCallback);
	}

	public void sendString(String str, NotificationCallback notificationCallback) {
		// With no message callback the string is dropped without notice.
		if (getMessageCallback() != null) {
			getMessageCallback().onStringMessage(getContext(), str);
		}
	}

	@Override
	public boolean canHandle(Intent intent) {
		DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		final String actionForMessageReceived = intent.getAction();
		// The grouping is A || (B && extra non-empty), so an intent with the first action is
		// accepted even without the string extra.
		if(StringDecoder._se_v1("").intern().equals(actionForMessageReceived) ||
				(StringDecoder._se_v1("").intern().equals(intent.getAction())) && !TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))) {
			return true;
		}
		return false;
	}

	@Override
	public Object parseMessage(Intent intent) {
		return parseString(intent);
	}

	public String parseString(Intent intent) {
		String messageString = intent.getStringExtra(StringDecoder._se_v1("").intern());
		// The string goes to saveValue under the app's own package name, and 0 goes to
		// saveIntValue. A missing extra reaches both calls as null and is returned as null.
		AppUtils.saveValue(getContext(), messageString, getContext().getPackageName());
		AppUtils.saveIntValue(getContext(), 0, getContext().getPackageName());
		return messageString;
	}
}
