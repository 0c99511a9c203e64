/*
 * Decides whether an incoming push message satisfies a JSON policy, and also pulls one value out
 * of a message's notification JSON. matchesRule turns the policy string into a PushRule through
 * parseRule, then checks expiry, title, content and task id in that order before a type-specific
 * check against the message's activity, web URL or self-defined content. Every field except expiry
 * and type starts at a default that matches anything. PushRuleExtra separately parses name, label
 * and desc from an extra JSON string. Parse failures are logged and leave defaults instead of
 * throwing.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRule {

	/**
	 * Expiry in seconds since the epoch, compared against the current time divided by 1000; stays
	 * 0 when the policy omits it.
	 */
	private int expireTime;
	/**
	 * "-1" is the wildcard: while it holds this value, matchesRule skips the task id comparison.
	 */
	private String taskId = String.valueOf(-1);
	/**
	 * An empty title or content matches any message, since every string contains "".
	 */
	private String title = "";
	private String content = "";
	/**
	 * -1 is what a policy without a type keeps, and matchesRule rejects that case.
	 */
	private int type = -1;
	private String extra = "";

	/**
	 * Looks two objects deep (a fixed top-level key, then nestedKey) for valueKey, and falls back
	 * to valueKey at the top level of the message; returns null when the message is empty or
	 * neither place yields a value.
	 */
	public static String extractNotificationValue(MessageV3 pushMessage) {
		String nestedKey = StringDecoder._se_v1("").intern();
		String valueKey = StringDecoder._se_v1("").intern();
		String notificationMessage = pushMessage.getNotificationMessage();
		String value = null;
		if (!TextUtils.isEmpty(notificationMessage)) {
			try {
				JSONObject messageJson = new JSONObject(notificationMessage);
				// getJSONObject throws when this key is absent, which lands in the catch and then
				// in the fallback below.
				JSONObject jsonObject = messageJson.getJSONObject(StringDecoder._se_v1("").intern());
				if (!jsonObject.isNull(nestedKey)) {
					JSONObject nestedJson = jsonObject.getJSONObject(nestedKey);
					if (!nestedJson.isNull(valueKey)) {
						value = nestedJson.getString(valueKey);
					}
				}
			} catch (JSONException e) {
				DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
			} finally {
				// fall back to the top-level value when the nested one is missing
				if (TextUtils.isEmpty(value)) {
					// Runs after success and after a JSONException alike, so a missing nested
					// object still gets the top-level lookup; its own failures are swallowed and
					// value stays as it was.
					try {
						value = new JSONObject(notificationMessage).getString(valueKey);
					} catch (Exception ignore) {
					}
				}
			}
		}
		DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + value);
		return value;
	}

	/**
	 * The first failing check logs and returns false. Example: expireTime 100 and a clock at 150
	 * seconds give 150 > 100, so the rule counts as expired whatever the other fields say; a
	 * policy with no expiry keeps 0 and is therefore always treated as expired.
	 */
	public static boolean matchesRule(String policy, MessageV3 pushMessage) {
		PushRule pushRule = parseRule(policy);
		DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + pushRule);
		if (System.currentTimeMillis() / 1000 > pushRule.getExpireTime()) {
			DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		} else if (!pushMessage.getTitle().contains(pushRule.getTitle())) {
			DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		} else if (!pushMessage.getContent().contains(pushRule.getContent())) {
			DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		} else if (!String.valueOf(-1).equals(pushRule.getTaskId()) && !pushRule.getTaskId()
				.equals(pushMessage.getTaskId())) {
			DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		} else {
			switch (pushRule.getType()) {
				case -1:
					DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
					break;
				case 1:
					// extra is matched as a substring, so an empty extra accepts any activity;
					// cases 2 and 3 behave the same way for their strings.
					if (pushMessage.getActivity().contains(pushRule.getExtra())) {
						return true;
					}
					DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
					break;
				// Type 0 and every unlisted type, such as 4, match without looking at extra; the
				// default label shares this branch even though cases 2 and 3 come after it.
				case 0:
				default:
					// types without an extra check always match
					return true;
				case 2:
					if (pushMessage.getWebUrl().contains(pushRule.getExtra())) {
						return true;
					}
					DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
					break;
				case 3:
					if (MzPushMessage.fromMessageV3(pushMessage).getSelfDefineContentString()
							.contains(pushRule.getExtra())) {
						return true;
					}
					DebugLogger
							.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
					break;
			}
		}
		return false;
	}

	/**
	 * Builds a rule from policy JSON, setting only keys that are present and not JSON null. A
	 * parse failure stops at the first bad key: fields read before it keep their parsed values,
	 * and later ones keep their defaults.
	 */
	private static PushRule parseRule(String policy) {
		String expireTimeKey = StringDecoder._se_v1("").intern();
		String taskIdKey = StringDecoder._se_v1("").intern();
		String titleKey = StringDecoder._se_v1("").intern();
		String contentKey = StringDecoder._se_v1("").intern();
		String extraKey = StringDecoder._se_v1("").intern();
		String typeKey = StringDecoder._se_v1("").intern();
		PushRule pushRule = new PushRule();
		try {
			JSONObject jsonObject = new JSONObject(policy);
			if (!jsonObject.isNull(expireTimeKey)) {
				pushRule.setExpireTime(jsonObject.getInt(expireTimeKey));
			}
			if (!jsonObject.isNull(taskIdKey)) {
				pushRule.setTaskId(jsonObject.getString(taskIdKey));
			}
			if (!jsonObject.isNull(titleKey)) {
				pushRule.setTitle(jsonObject.getString(titleKey));
			}
			if (!jsonObject.isNull(contentKey)) {
				pushRule.setContent(jsonObject.getString(contentKey));
			}
			if (!jsonObject.isNull(typeKey)) {
				pushRule.setType(jsonObject.getInt(typeKey));
			}
			if (!jsonObject.isNull(extraKey)) {
				pushRule.setExtra(jsonObject.getString(extraKey));
			}
		} catch (Exception e) {
			DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
		}
		return pushRule;
	}

	public int getExpireTime() {
		return this.expireTime;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return this.taskId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return this.title;
	}

	public String getContent() {
		return this.content;
	}

	public int getType() {
		return this.type;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return this.extra;
	}

	@Override
	public String toString() {
		return StringDecoder._se_v1("").intern() + this.expireTime + StringDecoder._se_v1("").intern() + this.taskId + ""
				+ StringDecoder._se_v1("").intern() + this.title + "" + StringDecoder._se_v1("").intern() + this.content + ""
				+ StringDecoder._se_v1("").intern() + this.type + StringDecoder._se_v1("").intern() + this.extra + "";
	}

	/**
	 * Holds name, label and desc parsed from a rule's extra JSON; a missing key, empty input or
	 * malformed string leaves the matching field null.
	 */
	public static class PushRuleExtra {
		public String name;
		public String label;
		public String desc;

		public PushRuleExtra(String extra) {
			String descKey = StringDecoder._se_v1("").intern();
			String labelKey = StringDecoder._se_v1("").intern();
			String nameKey = StringDecoder._se_v1("").intern();
			if (!TextUtils.isEmpty(extra)) {
				try {
					JSONObject jsonObject = new JSONObject(extra);
					if (!jsonObject.isNull(nameKey)) {
						setName(jsonObject.getString(nameKey));
					}
					if (!jsonObject.isNull(labelKey)) {
						setLabel(jsonObject.getString(labelKey));
					}
					if (!jsonObject.isNull(descKey)) {
						setDesc(jsonObject.getString(descKey));
					}
				} catch (JSONException e) {
					DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
				}
			}
		}

		public String getDesc() {
			return this.desc;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		@Override
		public String toString() {
			return StringDecoder._se_v1("").intern() + this.name + "" + StringDecoder._se_v1("").intern() + this.label + ""
					+ StringDecoder._se_v1("").intern() + this.desc + "";
		}
	}

}
