/*
 * Turns an action that carries an intent URI into an activity launch limited to the host app's own
 * package. parseAction builds an IntentActionBean only when five required fields are present and
 * the URI is non-empty. prepareExecuteAction checks that the parsed intent resolves to an
 * activity, and executeAction starts it. When the URI cannot be parsed or no activity matches,
 * verifyParams receives the fallback action id instead of the bean's do-action id, so a follow-up
 * action is still reported.
 */
package com.igexin.push.core.action;

import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.check.PushEnvChecker;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.push.core.bean.IntentActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class IntentAction implements PushMessageInterface {
	private static final String logTag = SdkConfig.logTag;

	/**
	 * Returns true on every path, including failures. Success or failure shows only in which id
	 * reaches verifyParams: the do-action id after the activity starts, the fallback id otherwise.
	 */
	@Override
	public final boolean executeAction(PushTaskBean taskBean,
			BaseActionBean actionBean) {
		IntentActionBean intentBean = (IntentActionBean) actionBean;
		try {
			// Flags 0 parses the URI in its plain form. A malformed URI throws URISyntaxException,
			// which the catch below turns into the fallback path.
			Intent intent = Intent.parseUri(
					intentBean.intentUri, 0);
			// Setting the package limits resolution to the host app's own components, and
			// FLAG_ACTIVITY_NEW_TASK lets the start come from a context that is not an activity.
			intent.setPackage(PushConfig.appContext.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (PushEnvChecker.canResolveActivity(intent,
					PushConfig.appContext)) {
				PushConfig.appContext.startActivity(intent);
				PushMessageDispatcher.getInstance().verifyParams(
						taskBean.getTaskId(),
						taskBean.getMessageId(),
						intentBean.getDoActionId());
				return true;

			}
			// No matching activity was found, so the failure is logged and the fallback id is
			// reported.
			LogUtil.logMessage(new StringBuilder().append(logTag).append(
					StringDecoder._se_v1("").intern()).toString());
			PushMessageDispatcher.getInstance().verifyParams(
					taskBean.getId(),
					taskBean.getMessageId(),
					intentBean.fallbackDoActionId);
		} catch (Throwable t) {
			t.getMessage();
			LogUtil.logMessage(new StringBuilder().append(logTag).append(
					StringDecoder._se_v1("").intern()).append(
					t.getMessage()).toString());
			PushMessageDispatcher.getInstance().verifyParams(
					taskBean.getId(),
					taskBean.getMessageId(),
					intentBean.fallbackDoActionId);
		}

		return true;

	}

	/**
	 * All five keys must exist before anything is read, and one of them is checked inline without
	 * a local. A missing key, an empty URI or a JSONException from getString yields null. The
	 * fallback id is read with optString, so a missing value does not fail the parse.
	 */
	@Override
	public final BaseActionBean parseAction(JSONObject jsonObject) {
		String fallbackKey = StringDecoder._se_v1("").intern();
		String uriKey = StringDecoder._se_v1("").intern();
		String actionIdKey = StringDecoder._se_v1("").intern();
		String doActionIdKey = StringDecoder._se_v1("").intern();
		try {
			if ((jsonObject.has(doActionIdKey)) && (jsonObject.has(actionIdKey))
					&& (jsonObject.has(StringDecoder._se_v1("")
							.intern())) && (jsonObject.has(uriKey))
					&& (jsonObject.has(fallbackKey))) {
				String uri = jsonObject.optString(uriKey);
				if (!TextUtils.isEmpty(uri)) {
					IntentActionBean intentBean = new IntentActionBean();
					intentBean
							.setType(StringDecoder._se_v1("")
									.intern());
					intentBean.setActionId(jsonObject
							.getString(actionIdKey));
					intentBean.setDoActionId(jsonObject
							.getString(doActionIdKey));
					intentBean.intentUri = uri;
					intentBean.fallbackDoActionId = jsonObject
							.optString(fallbackKey);
					return intentBean;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Runs the same parse-and-resolve check as executeAction before execution. It returns success
	 * without reporting anything, or returns stop after sending the fallback id to verifyParams.
	 */
	@Override
	public final PushMessageInterface.ActionPrepareState prepareExecuteAction(
			PushTaskBean taskBean, BaseActionBean actionBean) {
		IntentActionBean intentBean = (IntentActionBean) actionBean;
		try {
			Intent intent = Intent.parseUri(
					intentBean.intentUri, 0);
			intent.setPackage(PushConfig.appContext.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (PushEnvChecker.canResolveActivity(intent,
					PushConfig.appContext)) {
				return PushMessageInterface.ActionPrepareState.success;
			}
			LogUtil.logMessage(new StringBuilder().append(logTag).append(
					StringDecoder._se_v1("").intern()).toString());
			PushMessageDispatcher.getInstance().verifyParams(
					taskBean.getId(),
					taskBean.getMessageId(),
					intentBean.fallbackDoActionId);
			return PushMessageInterface.ActionPrepareState.stop;
		} catch (Throwable t) {
			LogUtil.logMessage(new StringBuilder().append(logTag).append(
					StringDecoder._se_v1("").intern())
					.append(t.toString()).toString());
			PushMessageDispatcher.getInstance().verifyParams(
					taskBean.getId(),
					taskBean.getMessageId(),
					intentBean.fallbackDoActionId);
		}
		return PushMessageInterface.ActionPrepareState.stop;

	}
}
