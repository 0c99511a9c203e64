/*
 * Holds one switch entry (title, value, enabled flag and two extra strings) that can be filled
 * from JSON and passed between Android components as a Parcelable. fromJson reads only title,
 * value and the enabled flag; extraA and extraB are set through setters or carried through a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order, which CREATOR
 * relies on to rebuild instances.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSwitchInfo implements Parcelable {
	private String title;
	private boolean enabled = false;
	private String value;
	private String extraA;
	private String extraB;

	public PushSwitchInfo() {
	}

	/**
	 * Reads in the order writeToParcel writes: title, value, enabled as a byte, extraA, extraB;
	 * reordering either side shifts every later field.
	 */
	public PushSwitchInfo(Parcel in) {
		this.title = in.readString();
		this.value = in.readString();
		this.enabled = in.readByte() != 0;
		this.extraA = in.readString();
		this.extraB = in.readString();
	}

	/**
	 * A null object yields a default instance with enabled false and the other fields null, rather
	 * than throwing.
	 */
	public static PushSwitchInfo fromJson(JSONObject jsonObject) {
		String enabledKey = StringDecoder._se_v1("").intern();
		String valueKey = StringDecoder._se_v1("").intern();
		String titleKey = StringDecoder._se_v1("").intern();
		PushSwitchInfo pushSwitchInfo = new PushSwitchInfo();
		if (jsonObject == null) {
			DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			return pushSwitchInfo;
		}

		try {
			if (!jsonObject.isNull(titleKey)) {
				pushSwitchInfo.setTitle(jsonObject.getString(titleKey));
			}
			if (!jsonObject.isNull(valueKey)) {
				pushSwitchInfo.setValue(jsonObject.getString(valueKey));
			}
			if (!jsonObject.isNull(enabledKey)) {
				// The flag is inverted from the stored number: 0 gives enabled true, and any other
				// integer, for example 1, gives false.
				pushSwitchInfo.setEnabled(jsonObject.getInt(enabledKey) == 0);
			}
		} catch (JSONException e) {
			// A type error on one key keeps the fields set before it and leaves the rest unset.
			DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
		}
		return pushSwitchInfo;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getExtraA() {
		return this.extraA;
	}

	public void setExtraA(String extraA) {
		this.extraA = extraA;
	}

	public String getExtraB() {
		return this.extraB;
	}

	public void setExtraB(String extraB) {
		this.extraB = extraB;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.value);
		// enabled goes out as byte 1 or 0; the Parcel constructor treats any nonzero byte as true.
		dest.writeByte((byte) (this.enabled ? 1 : 0));
		dest.writeString(this.extraA);
		dest.writeString(this.extraB);
	}

	@Override
	public String toString() {
		return StringDecoder._se_v1("").intern() + this.title + "" + StringDecoder._se_v1("").intern() + this.value + ""
				+ StringDecoder._se_v1("").intern() + this.enabled + StringDecoder._se_v1("").intern() + this.extraA + ""
				+ StringDecoder._se_v1("").intern() + this.extraB + "";
	}

	public static final Creator<PushSwitchInfo> CREATOR = new Creator<PushSwitchInfo>() {
		@Override
		public PushSwitchInfo createFromParcel(Parcel in) {
			return new PushSwitchInfo(in);
		}

		@Override
		public PushSwitchInfo[] newArray(int size) {
			return new PushSwitchInfo[size];
		}
	};
}
