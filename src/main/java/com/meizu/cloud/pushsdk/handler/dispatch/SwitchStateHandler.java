/*
 * Reports the push switch state to the app. canHandle picks intents by action, parseSwitchState
 * reduces the extras to a Boolean, and showNotification unboxes that Boolean into onSwitchState.
 * parseSwitchState never returns null, so the unboxing in sendSwitchState gets no null from that
 * path.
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

public class SwitchStateHandler extends AbstractMessageHandler {

	public SwitchStateHandler(Context context, HandlerCallback messageCallback) {
		super(context, messageCallback);
	}

	@Override
	public int getProcessorType() {
		return 32;
	}

	@Override
	public void showNotification(Object o, NotificationCallback notificationCallback) {
		sendSwitchState((Boolean) o, notificationCallback);
	}

	public void sendSwitchState(Boolean state, NotificationCallback notificationCallback) {
		if (getMessageCallback() != null) {
			getMessageCallback().onSwitchState(getContext(), state.booleanValue());
		}
	}

	@Override
	public boolean canHandle(Intent intent) {
		DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		// Read as A || (B && extra empty): the first action is accepted whatever the extra holds,
		// and the second only when the string extra is empty or missing.
		if(StringDecoder._se_v1("").intern().equals(intent.getAction())||
				(StringDecoder._se_v1("").intern().equals(intent.getAction()))
				&&TextUtils.isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern())))
			return true;
		return false;
	}

	@Override
	public Object parseMessage(Intent intent) {
		return parseSwitchState(intent);
	}

	public Boolean parseSwitchState(Intent intent) {
		boolean state = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
		String seqId = intent.getStringExtra(StringDecoder._se_v1("").intern());
		String errMsg = intent.getStringExtra(StringDecoder._se_v1("").intern());
		String log = StringDecoder._se_v1("").intern() + state
				+ StringDecoder._se_v1("").intern() + seqId
				+ StringDecoder._se_v1("").intern() + errMsg;
		DebugLogger.i(StringDecoder._se_v1("").intern(), log);
		// Only a non-empty seqId together with state false and an empty errMsg gives false. For
		// example, state=false with seqId set and no errMsg gives false, but the same with an
		// errMsg gives true.
		if(!TextUtils.isEmpty(seqId) && !state && TextUtils.isEmpty(errMsg)){
			return false;
		}
		// Every true result first stores an empty string for the app's package.
		AppUtils.saveValue(getContext(), "", getContext().getPackageName());
		return true;
	}
}
