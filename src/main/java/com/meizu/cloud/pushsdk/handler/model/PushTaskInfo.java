/*
 * Wraps a raw task JSON string together with a count, a boolean flag and a list of tags parsed
 * from it, plus a MessageEnvelope built from the platform, sender and app ids, and carries all of
 * it across Parcels. The JSON constructor keeps the raw string and parses what it can. The Parcel
 * constructor and writeToParcel mirror each other's field order, so CREATOR can rebuild an
 * instance.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushTaskInfo implements Parcelable {

	private String rawJson;
	private int count;
	private boolean flag;
	private List<String> tags;
	private MessageEnvelope target;

	/**
	 * Missing keys leave count at 0, flag false and tags null; a JSON error is logged and keeps
	 * whatever was read before it. target is built after the try, so it is set even when msgJson
	 * fails to parse.
	 */
	public PushTaskInfo(String msgJson, String platFormId, String senderId, String appId) {
		String tagsKey = StringDecoder._se_v1("").intern();
		String flagKey = StringDecoder._se_v1("").intern();
		String countKey = StringDecoder._se_v1("").intern();
		this.rawJson = msgJson;
		try {
			JSONObject jsonObject = new JSONObject(msgJson);
			if (!jsonObject.isNull(countKey)) {
				this.count = jsonObject.getInt(countKey);
			}
			if (!jsonObject.isNull(flagKey)) {
				this.flag = jsonObject.getBoolean(flagKey);
			}
			if (!jsonObject.isNull(tagsKey)) {
				JSONArray jsonArray = jsonObject.getJSONArray(tagsKey);
				// The list exists before it is filled, so a failure on a later element leaves tags
				// holding the earlier ones.
				this.tags = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); ++i) {
					this.tags.add(jsonArray.getString(i));
				}
			}
		} catch (JSONException e) {
			DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
		}
		this.target = new MessageEnvelope(platFormId, senderId, appId);
	}

	/**
	 * Order must match writeToParcel: count, flag byte, tags, target, then rawJson.
	 */
	public PushTaskInfo(Parcel in) {
		this.count = in.readInt();
		this.flag = in.readByte() != 0;
		this.tags = in.createStringArrayList();
		// MessageEnvelope's own class loader is passed so readParcelable can resolve that class
		// when rebuilding target.
		this.target = in.readParcelable(MessageEnvelope.class.getClassLoader());
		this.rawJson = in.readString();
	}

	public int getCount() {
		return this.count;
	}

	public boolean isFlag() {
		return this.flag;
	}

	public List<String> getTags() {
		return this.tags;
	}

	public MessageEnvelope getTarget() {
		return this.target;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return StringDecoder._se_v1("").intern() + this.count + StringDecoder._se_v1("").intern() + this.flag
				+ StringDecoder._se_v1("").intern() + this.tags + StringDecoder._se_v1("").intern() + this.target
				+ StringDecoder._se_v1("").intern() + this.rawJson + "";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.count);
		dest.writeByte((byte) (this.flag ? 1 : 0));
		dest.writeStringList(this.tags);
		dest.writeParcelable(this.target, flags);
		dest.writeString(this.rawJson);
	}

	public static final Creator<PushTaskInfo> CREATOR = new Creator<PushTaskInfo>() {
		@Override
		public PushTaskInfo createFromParcel(Parcel in) {
			return new PushTaskInfo(in);
		}

		@Override
		public PushTaskInfo[] newArray(int size) {
			return new PushTaskInfo[size];
		}
	};
}
