/*
 * Holds a push message's raw JSON text with two parsed parts, a SwitchConfig and a PushSwitchInfo,
 * and carries all three across Android Parcels. The three-argument constructor and the static
 * parse both pull two nested objects out of the JSON and pass each to that part's fromJson. When
 * parsing fails, both fall back to default-constructed parts and log the error. writeToParcel and
 * the Parcel constructor must agree on one field order: string, then switch config, then extra.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEnvelope implements Parcelable {

    private String rawJson;
    private SwitchConfig switchConfig;
    private PushSwitchInfo extra;

    /**
     * Leaves every field null; parse relies on this and fills the parts through the setters.
     */
    public MessageEnvelope() {

    }

    /**
     * Reads fields in the order writeToParcel writes them. Each nested read uses its own class's
     * loader so the right Parcelable type is rebuilt.
     */
    public MessageEnvelope(Parcel parcel) {
        this.rawJson = parcel.readString();
        this.switchConfig = parcel.readParcelable(SwitchConfig.class.getClassLoader());
        this.extra = parcel.readParcelable(PushSwitchInfo.class.getClassLoader());
    }

    /**
     * extraA and extraB are applied only after both nested objects parse. On a JSONException both
     * parts are replaced by defaults, so a switch config already parsed is discarded and the two
     * extra values are lost.
     */
    public MessageEnvelope(String rawJson, String extraA, String extraB) {
        this.rawJson = rawJson;
        if (!TextUtils.isEmpty(rawJson)) {
            try {
                JSONObject jsonObject = new JSONObject(rawJson);
                JSONObject JSONObjectSWITCH = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
                switchConfig = SwitchConfig.fromJson(JSONObjectSWITCH);
                JSONObject JSONObjectEXTRA = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
                extra = PushSwitchInfo.fromJson(JSONObjectEXTRA);
                extra.setExtraA(extraA);
                extra.setExtraB(extraB);
            } catch (JSONException e) {
                // Resets both parts, not just the one that failed, so the envelope never mixes
                // parsed and default parts.
                switchConfig = new SwitchConfig();
                extra = new PushSwitchInfo();
                String errorMsg = StringDecoder._se_v1("").intern() + e.getMessage();
                String TAG = StringDecoder._se_v1("");
                TAG = TAG.intern();
                DebugLogger.e(TAG, errorMsg);
            }
        } else {
            // Null or empty input gives default parts without logging, unlike malformed input.
            switchConfig = new SwitchConfig();
            extra = new PushSwitchInfo();
        }
    }

    /**
     * Unlike the constructor, parse never stores rawJson, so getData returns null on envelopes it
     * builds. It catches any Exception, not only JSONException, before falling back to defaults.
     */
    public static MessageEnvelope parse(String rawJson) {
        MessageEnvelope envelope = new MessageEnvelope();
        try {
            JSONObject  jsonObject = new JSONObject(rawJson);
            JSONObject JSONObjectSWITCH = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
            envelope.setSwitchConfig(SwitchConfig.fromJson(JSONObjectSWITCH));
            JSONObject JSONObjectEXTRA = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
            envelope.setExtra(PushSwitchInfo.fromJson(JSONObjectEXTRA));
        } catch (Exception e) {
            String errorMsg = StringDecoder._se_v1("").intern() + e.getMessage();
            String TAG = StringDecoder._se_v1("");
            TAG = TAG.intern();
            DebugLogger.e(TAG, errorMsg);
            envelope.setExtra(new PushSwitchInfo());
            envelope.setSwitchConfig(new SwitchConfig());
        }
        return envelope;
    }

    public String getData() {
        return this.rawJson;
    }

    public SwitchConfig getSwitchConfig() {
        return this.switchConfig;
    }

    public void setSwitchConfig(SwitchConfig switchConfig) {
        this.switchConfig = switchConfig;
    }

    public void setExtra(PushSwitchInfo extra) {
        this.extra = extra;
    }

    public PushSwitchInfo getExtra() {
        return this.extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return ""
                + StringDecoder._se_v1("").intern() + rawJson + ""
                + StringDecoder._se_v1("").intern() + switchConfig
                + StringDecoder._se_v1("").intern() + extra
                + "";
    }

    /**
     * Order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.rawJson);
        parcel.writeParcelable(this.switchConfig, flags);
        parcel.writeParcelable(this.extra, flags);
    }

    public static final Parcelable.Creator<MessageEnvelope> CREATOR = new Parcelable.Creator<MessageEnvelope>() {

        @Override
        public MessageEnvelope createFromParcel(Parcel source) {
            return new MessageEnvelope(source);
        }

        @Override
        public MessageEnvelope[] newArray(int size) {
            return new MessageEnvelope[size];
        }
    };
}
