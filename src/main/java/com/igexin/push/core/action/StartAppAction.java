/*
 * Handles an action that may launch an app, either the host app or the package named in the
 * action's content, and then reports which follow-up action to run. parseAction fills an
 * ActionTextBean from JSON, where only the action id and the do-action id are mandatory.
 * executeAction compares the bean's icon with PushConfig.appId to choose between the host-app path
 * and the other-package path. It calls reportAction, may launch through launchApp, and passes
 * either the do-action id or the sound value to verifyParams. prepareExecuteAction never blocks
 * the action.
 */
package com.igexin.push.core.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.push.check.PushEnvChecker;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCoreManager;
import com.igexin.push.core.a.PushMessageDispatcher;
import com.igexin.push.core.bean.ActionTextBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public class StartAppAction implements PushMessageInterface {
	private static final String emptyString = "";

	/**
	 * Launches the first activity in the given package that answers the built action and category.
	 * getPackageInfo throws for a package that is not installed, and iterator().next() throws
	 * NoSuchElementException when the query returns no activities.
	 */
	private static void launchApp(Context context, String packageName) {
		String category = StringDecoder._se_v1(emptyString).intern();
		String action = StringDecoder._se_v1(emptyString).intern();
		try {
			PackageInfo packageInfo = context
					.getPackageManager().getPackageInfo(packageName, 0);
			// The query first finds the concrete activity class, which is then set as an explicit
			// component on a fresh intent.
			Intent queryIntent = new Intent(action, null);
			queryIntent.addCategory(category);
			queryIntent.setPackage(packageInfo.packageName);
			ResolveInfo resolveInfo = context
					.getPackageManager().queryIntentActivities(queryIntent, 0)
					.iterator().next();
			if (resolveInfo != null) {
				String activityPackage = resolveInfo.activityInfo.packageName;
				String activityName = resolveInfo.activityInfo.name;
				Intent intent = new Intent(action);
				intent.addCategory(category);
				intent.setFlags(270532608);
				intent.setComponent(new ComponentName(activityPackage, activityName));
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// a package or activity that cannot be found is ignored
		}
	}

	/**
	 * Returns true on every path, so the caller never sees a failure here. Exceptions are
	 * swallowed after any reporting that already happened.
	 */
	@Override
	public boolean executeAction(PushTaskBean taskBean,
			BaseActionBean actionBean) {
		if ((taskBean == null) || (actionBean == null))
			return true;
		ActionTextBean textBean = (ActionTextBean) actionBean;
		String icon = textBean.icon;
		boolean handled = false;
		boolean isDefault;
		// An empty icon stands for the host app, and icon then takes the app id that reportAction
		// receives. For example, icon "" gives isDefault true, an icon equal to PushConfig.appId
		// also gives true, and any other value takes the other-package path.
		if (icon.equals(emptyString)) {
			icon = PushConfig.appId;
			isDefault = true;
		} else {
			isDefault = PushConfig.appId.equals(textBean.icon);
		}
		LogUtil.logMessage(new StringBuilder(
				StringDecoder._se_v1(emptyString).intern()).append(isDefault)
				.append(
						StringDecoder._se_v1(emptyString)
								.intern()).append(icon).toString());
		String launchType = StringDecoder._se_v1(emptyString).intern();
		try {
			if (isDefault) {
				PushCoreManager.getInstance().reportAction(taskBean.getTaskId(),
						taskBean.getMessageId(), icon, null);
				// On the host-app path the launch happens only when textType equals launchType.
				// The do-action id is reported either way when it is non-null.
				if (((ActionTextBean) actionBean).textType.equals(launchType)) {
					String packageName = PushConfig.appPackageName;
					launchApp(PushConfig.appContext, PushConfig.appPackageName);
				}
				if (textBean.getDoActionId() == null)
					return true;
				PushMessageDispatcher.getInstance().verifyParams(
						taskBean.getTaskId(),
						taskBean.getMessageId(),
						textBean.getDoActionId());
				return true;
			}
			PushCoreManager.getInstance().reportAction(taskBean.getTaskId(),
					taskBean.getMessageId(), icon, null);
			// On the other-package path, content is the package to launch. handled stays false
			// only when the type is the launch type and hasLaunchIntent rejects the package. Any
			// other type counts as handled without a launch.
			if (textBean.textType.equals(launchType)) {
				if (PushEnvChecker.hasLaunchIntent(textBean.content)) {
					launchApp(PushConfig.appContext, ((ActionTextBean) actionBean).content);
					handled = true;
				}
			} else {
				handled = true;
			}
			if (!handled) {
				// the app could not be launched, so the alternative action is reported
				if (textBean.sound == null)
					return true;
				PushMessageDispatcher.getInstance().verifyParams(
						taskBean.getTaskId(),
						taskBean.getMessageId(),
						textBean.sound);
			} else {
				// If the action was handled or was not a launch, the normal do-action id is
				// reported.
				if (textBean.getDoActionId() == null)
					return true;
				PushMessageDispatcher.getInstance().verifyParams(
						taskBean.getTaskId(),
						taskBean.getMessageId(),
						textBean.getDoActionId());
			}
		} catch (Exception e) {

		}
		return true;

	}

	/**
	 * The action id and do-action id use getString, so if either is missing a JSONException is
	 * thrown and the method returns null. content, type, icon and sound are optional and keep the
	 * bean's defaults when absent. content is read from inside a nested object, not from a plain
	 * string.
	 */
	@Override
	public BaseActionBean parseAction(JSONObject jsonObject) {
		String soundKey = StringDecoder._se_v1(emptyString).intern();
		String iconKey = StringDecoder._se_v1(emptyString).intern();
		String typeKey = StringDecoder._se_v1(emptyString).intern();
		String contentKey = StringDecoder._se_v1(emptyString).intern();
		try {
			ActionTextBean textBean = new ActionTextBean();
			textBean.setType(StringDecoder._se_v1(emptyString)
					.intern());
			textBean.setActionId(jsonObject
					.getString(StringDecoder._se_v1(emptyString).intern()));
			textBean.setDoActionId(jsonObject
					.getString(StringDecoder._se_v1(emptyString).intern()));
			if (jsonObject.has(contentKey)) {
				String content = jsonObject.getJSONObject(contentKey).getString(
						StringDecoder._se_v1(emptyString).intern());
				textBean.content = content;
			}
			if (jsonObject.has(typeKey)) {
				String type = jsonObject.getString(typeKey);
				textBean.textType = type;
			}
			if (jsonObject.has(iconKey)) {
				String iconValue = jsonObject.getString(iconKey);
				textBean.icon = iconValue;
			}
			if (jsonObject.has(soundKey)) {
				String sound = jsonObject.getString(soundKey);
				textBean.sound = sound;
			}
			return textBean;
		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * Always returns success, because every launch check is left to executeAction.
	 */
	@Override
	public PushMessageInterface.ActionPrepareState prepareExecuteAction(
			PushTaskBean taskBean, BaseActionBean actionBean) {
		return PushMessageInterface.ActionPrepareState.success;
	}
}
