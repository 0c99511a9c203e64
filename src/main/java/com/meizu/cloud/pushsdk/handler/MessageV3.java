/*
 * Holds one push message in two layers: envelope fields (package names, device, task and sequence
 * ids, timestamp, raw message texts) that are set by the parse factories or setters, and display
 * content that readContent fills from JSON and contentToJson writes back. MessageV3Serializer
 * merges both layers into one flat JSON text, which toString and writeToParcel emit and
 * MessageParser reads back, also for CREATOR. The optional parts (style, time window, bright
 * remind and ad) stay null until their JSON key is seen, while title, content, activity and url
 * start as empty strings.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A push message: who it is for, its ids, what it shows and what a click opens.
 * The message JSON holds title, content, clickType (0 app, 1 activity, 2 web, 3 custom),
 * activity, url, uriPackage, params, notifyType, soundTitle, style, timeDisplay, brightRemind and ad.
 */
public class MessageV3 implements Parcelable {

    private static final String TAG = "MessageV3";

    private String packageName;
    private String uploadDataPackageName;
    private String deviceId;
    private String taskId;
    private String seqId;
    private String pushTimestamp;
    private String throughMessage;
    private String notificationMessage;
    /**
     * Set only by the first parse factory; the serialized text does not include it.
     */
    private boolean whiteList;
    /**
     * Written to the serialized text in every case, unlike the string ids, which are left out when
     * null.
     */
    private long delayedReportMillis;
    private String title = "";
    private String content = "";
    /**
     * Starts at 0 and is kept when the JSON has no clickType key.
     */
    private int clickType;
    private String activity = "";
    private String webUrl = "";
    /**
     * Unlike title or url, this has no default: readContent sets it to null whenever "uriPackage"
     * is absent.
     */
    private String uriPackageName;
    /**
     * Filled by putAll or readContent, which add to the existing entries, so a key read twice
     * keeps its last value.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    /**
     * Its notify type flags change only when the JSON has a notifyType object.
     */
    private AdvanceSetting advanceSetting = new AdvanceSetting();
    private AdvanceSettingEx advanceSettingEx = new AdvanceSettingEx();
    /**
     * These four stay null until readContent sees their key, so callers of their getters must
     * check for null.
     */
    private AdvertisementOption advertisementOption;
    private BrightRemindSetting brightRemindSetting;
    private TimeDisplaySetting timeDisplaySetting;
    private NotificationStyle notificationStyle;

    /**
     * Stores the envelope values as given, keeps the raw text as notificationMessage, and reads
     * display content from it only when that text is non-empty.
     */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String pushTimestamp,
                                  String deviceId, String taskId, String seqId, String message,
                                  boolean whiteList, long delayedReportMillis) {
        MessageV3 messageV3 = new MessageV3();
        messageV3.packageName = packageName;
        messageV3.uploadDataPackageName = uploadDataPackageName;
        messageV3.pushTimestamp = pushTimestamp;
        messageV3.deviceId = deviceId;
        messageV3.taskId = taskId;
        messageV3.seqId = seqId;
        messageV3.notificationMessage = message;
        messageV3.whiteList = whiteList;
        messageV3.delayedReportMillis = delayedReportMillis;
        // TextUtils.isEmpty is true for both null and "", and in either case title and content
        // stay "" and clickType stays 0.
        if (!TextUtils.isEmpty(message)) {
            try {
                messageV3.readContent(new JSONObject(message));
            } catch (JSONException e) {
                DebugLogger.e(TAG, "parse message error " + e.getMessage());
            }
        }
        return messageV3;
    }

    /**
     * Copies only title, content, clickType and params from the legacy message; the device,
     * sequence and timestamp fields stay null and delayedReportMillis is 0.
     */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String taskId, MPushMessage mPushMessage) {
        MessageV3 messageV3 = new MessageV3();
        messageV3.packageName = packageName;
        messageV3.uploadDataPackageName = uploadDataPackageName;
        messageV3.taskId = taskId;
        messageV3.title = mPushMessage.getTitle();
        messageV3.content = mPushMessage.getContent();
        messageV3.clickType = mPushMessage.getClickType();
        messageV3.paramsMap.putAll(mPushMessage.getParams());
        // The legacy message carries its rule in its params, read as the message's top-level rule value
        messageV3.notificationMessage = new JSONObject(mPushMessage.getParams()).toString();
        return messageV3;
    }

    // Reads what the message shows and does from its JSON form
    void readContent(JSONObject json) throws JSONException {
        // Each optString uses the current value as its fallback and so leaves the field unchanged
        // when its key is missing; calling readContent twice therefore layers the second JSON over
        // the first.
        title = json.optString("title", title);
        content = json.optString("content", content);
        clickType = json.optInt("clickType", clickType);
        activity = json.optString("activity", activity);
        webUrl = json.optString("url", webUrl);
        // Falls back to null rather than to the current value, so a later read without
        // "uriPackage" clears an earlier one.
        uriPackageName = json.optString("uriPackage", null);
        JSONObject params = json.optJSONObject("params");
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString turns a number or boolean into its text, so {"n":1} stores "1".
                paramsMap.put(key, params.getString(key));
            }
        }
        JSONObject notifyType = json.optJSONObject("notifyType");
        if (notifyType != null) {
            // Each flag inside notifyType defaults to true, so {"notifyType":{"sound":false}}
            // turns sound off and leaves lights and vibrate on.
            advanceSetting.getNotifyType().setSound(notifyType.optBoolean("sound", true));
            advanceSetting.getNotifyType().setLights(notifyType.optBoolean("lights", true));
            advanceSetting.getNotifyType().setVibrate(notifyType.optBoolean("vibrate", true));
        }
        // Unlike notifyType, this runs on every read and sets null when "soundTitle" is missing.
        advanceSettingEx.setSoundTitle(json.optString("soundTitle", null));
        JSONObject style = json.optJSONObject("style");
        if (style != null) {
            // A missing "base" or "inner" becomes 0.
            notificationStyle = new NotificationStyle(style.optInt("base"), style.optInt("inner"));
        }
        JSONObject timeDisplay = json.optJSONObject("timeDisplay");
        if (timeDisplay != null) {
            // getString throws JSONException when "start" or "end" is missing, which ends the read
            // before brightRemind and ad.
            timeDisplaySetting = new TimeDisplaySetting(timeDisplay.getString("start"), timeDisplay.getString("end"));
        }
        if (json.has("brightRemind")) {
            // getBoolean accepts true, false or their string forms and throws for anything else,
            // which again ends the read before ad.
            brightRemindSetting = new BrightRemindSetting(json.getBoolean("brightRemind"));
        }
        JSONObject ad = json.optJSONObject("ad");
        if (ad != null) {
            advertisementOption = new AdvertisementOption(ad.optString("package", null), ad.optString("installPackage", null));
        }
    }

    // Writes what readContent reads
    JSONObject contentToJson() throws JSONException {
        // Writes every field that readContent reads, under the same keys, so readContent on the
        // result restores the content; params and notifyType are always written, the optional
        // objects only when they are set.
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("content", content);
        json.put("clickType", clickType);
        json.put("activity", activity);
        json.put("url", webUrl);
        // putOpt omits the key when the value is null, and readContent reads that absence back as
        // null, so the value survives the round trip.
        json.putOpt("uriPackage", uriPackageName);
        json.put("params", new JSONObject(paramsMap));
        AdvanceSetting.NotifyType type = advanceSetting.getNotifyType();
        json.put("notifyType", new JSONObject().put("sound", type.isSound()).put("lights", type.isLights())
                .put("vibrate", type.isVibrate()));
        json.putOpt("soundTitle", advanceSettingEx.getSoundTitle());
        if (notificationStyle != null) {
            json.put("style", new JSONObject().put("base", notificationStyle.getBaseStyle())
                    .put("inner", notificationStyle.getInnerStyle()));
        }
        if (timeDisplaySetting != null) {
            json.put("timeDisplay", new JSONObject().put("start", timeDisplaySetting.getStartShowTime())
                    .put("end", timeDisplaySetting.getEndShowTime()));
        }
        if (brightRemindSetting != null) {
            json.put("brightRemind", brightRemindSetting.getIsBrightRemind());
        }
        if (advertisementOption != null) {
            json.put("ad", new JSONObject().putOpt("package", advertisementOption.getAdPackage())
                    .putOpt("installPackage", advertisementOption.getAdInstallPackage()));
        }
        return json;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getClickType() {
        return clickType;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getUriPackageName() {
        return uriPackageName;
    }

    /**
     * Returns the field itself, so changes made through it alter the message and its serialized
     * text.
     */
    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    public BrightRemindSetting getBrightRemindSetting() {
        return brightRemindSetting;
    }

    public TimeDisplaySetting getTimeDisplaySetting() {
        return timeDisplaySetting;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    @Override
    public String toString() {
        // Returns the same flat JSON text used for parcels, or null if serialization fails.
        return MessageV3Serializer.serialize(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole message travels as one string, so a field the serializer skips, such as
        // whiteList, does not cross the parcel.
        dest.writeString(MessageV3Serializer.serialize(this));
    }

    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            // Gives null instead of a message when the string cannot be parsed.
            return MessageParser.parse(in.readString());
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    /**
     * Package names from the "ad" object; either one may be null when its key was absent.
     */
    public static class AdvertisementOption {
        private final String adPackage;
        private final String adInstallPackage;

        public AdvertisementOption(String adPackage, String adInstallPackage) {
            this.adPackage = adPackage;
            this.adInstallPackage = adInstallPackage;
        }

        public String getAdPackage() {
            return adPackage;
        }

        public String getAdInstallPackage() {
            return adInstallPackage;
        }
    }

    public static class BrightRemindSetting {
        private final boolean brightRemind;

        public BrightRemindSetting(boolean brightRemind) {
            this.brightRemind = brightRemind;
        }

        public boolean getIsBrightRemind() {
            return brightRemind;
        }
    }

    // Show window, start and end as epoch milliseconds in text
    public static class TimeDisplaySetting {
        private final String startShowTime;
        private final String endShowTime;

        public TimeDisplaySetting(String startShowTime, String endShowTime) {
            this.startShowTime = startShowTime;
            this.endShowTime = endShowTime;
        }

        public boolean isTimeDisplay() {
            // Always true; a TimeDisplaySetting exists only when the JSON had a timeDisplay
            // object.
            return true;
        }

        public String getStartShowTime() {
            return startShowTime;
        }

        public String getEndShowTime() {
            return endShowTime;
        }
    }

    /**
     * Holds the style object's "base" and "inner" numbers as read, without checking their range.
     */
    public static class NotificationStyle {
        private final int baseStyle;
        private final int innerStyle;

        public NotificationStyle(int baseStyle, int innerStyle) {
            this.baseStyle = baseStyle;
            this.innerStyle = innerStyle;
        }

        public int getBaseStyle() {
            return baseStyle;
        }

        public int getInnerStyle() {
            return innerStyle;
        }
    }
}
