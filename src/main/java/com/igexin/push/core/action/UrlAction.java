/*
 * Opens a URL from a push action with an activity intent that can be aimed at one package.
 * parseAction requires a non-empty url plus the action and do-action ids, and reads two optional
 * flags into appendFlag and appendSession. executeAction first lets extractParam cut a marker
 * parameter out of the url and store its value in payload. That value becomes the intent's
 * package, and ActionSpec.buildUrl supplies the data URI. After the start attempt, a non-empty
 * do-action id is passed to verifyParams.
 */
package com.igexin.push.core.action;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.push.core.bean.ActionSpec;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlAction implements PushMessageInterface {
	private static final String logTag = SdkConfig.logTag;

	// Cuts the given parameter out of the url and keeps its value in payload.
	private static void extractParam(ActionSpec actionSpec, String param) {
		if (actionSpec.url == null)
			return;
		// Only the first occurrence of param is used. delimiterIndex is the first delimiter
		// anywhere in the url, not necessarily one after the parameter.
		int paramIndex = actionSpec.url.indexOf(param);
		if (paramIndex == -1)
			return;
		String remainingUrl = "";
		String value = null;
		String paramDelimiter = StringDecoder._se_v1("").intern();
		int delimiterIndex = actionSpec.url.indexOf(paramDelimiter);
		String valueSeparator = StringDecoder._se_v1("").intern();
		// With no delimiter in the url, the param is treated as the last part. The url is cut just
		// before the character that precedes param, and the value is everything after the first
		// separator in the tail.
		if (delimiterIndex == -1) {
			remainingUrl = actionSpec.url.substring(0, paramIndex - 1);
			String tail = actionSpec.url.substring(paramIndex);
			if (tail.contains(valueSeparator)) {
				int separatorIndex = tail.indexOf(valueSeparator);
				value = tail.substring(separatorIndex + 1);
			}
		} else if (actionSpec.url.charAt(paramIndex - 1) == '?') {
			remainingUrl = actionSpec.url.substring(0, paramIndex)
					+ actionSpec.url.substring(delimiterIndex + 1);
			String segment = actionSpec.url.substring(paramIndex, delimiterIndex);
			if (segment.contains(valueSeparator)) {
				int separatorIndex = segment.indexOf(valueSeparator);
				value = segment.substring(separatorIndex + 1);
			}
		} else if (actionSpec.url.charAt(paramIndex - 1) == '&') {
			remainingUrl = actionSpec.url.substring(0, paramIndex - 1);
			String tail = actionSpec.url.substring(paramIndex);
			int nextDelimiterIndex = tail.indexOf(paramDelimiter);
			if (nextDelimiterIndex != -1) {
				remainingUrl = remainingUrl + tail.substring(nextDelimiterIndex);
				tail = tail.substring(0, nextDelimiterIndex);
			}
			int separatorIndex = tail.indexOf(valueSeparator);
			value = tail.substring(separatorIndex + 1);
		}
		// If a delimiter exists but the character before param is neither '?' nor '&', no branch
		// runs, so url becomes "" and payload becomes null.
		actionSpec.url = remainingUrl;
		actionSpec.payload = value;
	}

	/**
	 * extractParam runs only when the url contains the marker, so otherwise payload keeps whatever
	 * value it already had. Returns true whether or not the activity started.
	 */
	@Override
	public final boolean executeAction(PushTaskBean taskBean,
			BaseActionBean actionBean) {
		ActionSpec actionSpec = (ActionSpec) actionBean;
		if ((actionSpec.url != null)
				&& (actionSpec.url.indexOf(StringDecoder._se_v1("")
						.intern()) != -1))
			extractParam(actionSpec, StringDecoder
					._se_v1("").intern());
		Intent intent = new Intent();
		intent.setAction(StringDecoder._se_v1("").intern());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage(actionSpec.payload);
		intent.setData(Uri.parse(actionSpec.buildUrl()));
		// A failed start is swallowed, and the reporting below still runs.
		try {
			PushConfig.appContext.startActivity(intent);
		} catch (Exception e) {
		}
		actionSpec.buildUrl();
		if (!actionBean.getDoActionId().equals(""))
			PushMessageDispatcher.getInstance().verifyParams(
					taskBean.getTaskId(),
					taskBean.getMessageId(),
					actionBean.getDoActionId());
		return true;
	}

	@Override
	public final BaseActionBean parseAction(JSONObject jsonObject) {
		// The three required keys are checked with has before getString is called, and an empty
		// url returns null. appendFlag and appendSession are set to true only when their value
		// equals enabledValue exactly; otherwise they keep the bean's default.
		String sessionKey = StringDecoder._se_v1("").intern();
		String flagKey = StringDecoder._se_v1("").intern();
		String actionIdKey = StringDecoder._se_v1("").intern();
		String doActionIdKey = StringDecoder._se_v1("").intern();
		String urlKey = StringDecoder._se_v1("").intern();
		String enabledValue = StringDecoder._se_v1("").intern();
		try {
			if ((jsonObject.has(urlKey)) && (jsonObject.has(doActionIdKey))
					&& (jsonObject.has(actionIdKey))) {
				String url = jsonObject.getString(urlKey);
				if (!url.equals("")) {
					ActionSpec actionSpec = new ActionSpec();
					actionSpec.setType(StringDecoder._se_v1("")
							.intern());
					actionSpec.setActionId(jsonObject.getString(actionIdKey));
					actionSpec.setDoActionId(jsonObject.getString(doActionIdKey));
					actionSpec.url = url;
					if ((jsonObject.has(flagKey))
							&& (enabledValue.equals(jsonObject.getString(flagKey))))
						actionSpec.appendFlag = true;
					if ((jsonObject.has(sessionKey))
							&& (enabledValue.equals(jsonObject.getString(sessionKey))))
						actionSpec.appendSession = true;
					return actionSpec;
				} else {
					return null;
				}
			}
			return null;
		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * Always returns success, with no check before execution.
	 */
	@Override
	public final PushMessageInterface.ActionPrepareState prepareExecuteAction(
			PushTaskBean taskBean, BaseActionBean actionBean) {
		return PushMessageInterface.ActionPrepareState.success;
	}
}
