/*
 * Holds three integer settings, mode, level and limit, built from JSON by fromJson or rebuilt from
 * a Parcel. fromJson starts from a default instance with all zeros and overwrites only the keys
 * that are present and non-null. A null object or a conversion error is logged, and the instance
 * is returned anyway rather than throwing. Parcel order is mode, level, limit on both sides. Only
 * mode has a getter.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfig implements Parcelable {
	private int mode;
	private int level;
	private int limit;

	public SwitchConfig() {
	}

	/**
	 * Reads the ints in the order writeToParcel writes them.
	 */
	public SwitchConfig(Parcel parcel) {
        mode = parcel.readInt();
		level = parcel.readInt();
		limit = parcel.readInt();
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return ""
				+ StringDecoder._se_v1("").intern() + mode
				+ StringDecoder._se_v1("").intern() + level
				+ StringDecoder._se_v1("").intern() + limit
				+ "";
	}

	/**
	 * Never returns null. It never throws a JSONException; the exception is only logged.
	 */
	public static SwitchConfig fromJson(JSONObject jsonObject) {
		String JSON_MODE = StringDecoder._se_v1("");
		JSON_MODE = JSON_MODE.intern();
		String JSON_LEVEL = StringDecoder._se_v1("");
		JSON_LEVEL = JSON_LEVEL.intern();
		String JSON_LIMIT = StringDecoder._se_v1("");
		JSON_LIMIT = JSON_LIMIT.intern();
		String TAG = StringDecoder._se_v1("");
		TAG = TAG.intern();

		SwitchConfig info = new SwitchConfig();
		try {
			if (jsonObject != null) {
				// isNull is true both for a missing key and for a JSON null, so either case keeps
				// the default 0.
				if (!jsonObject.isNull(JSON_MODE)) {
					info.setMode(jsonObject.getInt(JSON_MODE));
				}

				if (!jsonObject.isNull(JSON_LEVEL)) {
					info.setLevel(jsonObject.getInt(JSON_LEVEL));
				}
				
				if(!jsonObject.isNull(JSON_LIMIT)) {
                    info.setLimit(jsonObject.getInt(JSON_LIMIT));
                }
			} else {
				DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
			}
		} catch (JSONException e) {
			DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        }
		return info;
	}

	public static final Parcelable.Creator<SwitchConfig> CREATOR = new Parcelable.Creator<SwitchConfig>() {

		@Override
		public SwitchConfig createFromParcel(Parcel source) {
			return new SwitchConfig(source);
		}

		@Override
		public SwitchConfig[] newArray(int size) {
			return new SwitchConfig[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Must match the read order in the Parcel constructor.
		parcel.writeInt(this.mode);
		parcel.writeInt(this.level);
        parcel.writeInt(this.limit);
	}
}
