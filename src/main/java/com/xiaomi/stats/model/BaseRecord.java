/*
 * Base for statistics records: holds the fields shared by every record and writes them into a
 * JSONObject, which subclasses extend with their own keys. Device id and OS version are filled in
 * when a record is created, and the caller sets the public fields.
 */
package com.xiaomi.stats.model;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecord {
    public String appPackage;
    private String deviceId = SystemInfo.getDeviceId();
    public String model;
    /**
     * Built once per record from the release name and the incremental build string.
     */
    private String osVersion = Build.VERSION.RELEASE + StringDecoder.decodeString("").intern() + Build.VERSION.INCREMENTAL;
    public int platform;
    public String region;
    public int sdkVersion;

    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecoder.decodeString("").intern(), this.platform);
            jSONObject.put(StringDecoder.decodeString("").intern(), this.sdkVersion);
            jSONObject.put(StringDecoder.decodeString("").intern(), this.appPackage);
            jSONObject.put(StringDecoder.decodeString("").intern(), this.osVersion);
            jSONObject.put(StringDecoder.decodeString("").intern(), this.deviceId);
            jSONObject.put(StringDecoder.decodeString("").intern(), this.model);
            jSONObject.put(StringDecoder.decodeString("").intern(), this.region);
            return jSONObject;
        } catch (JSONException e) {
            Logger.logThrowable(e);
            return null;
        }
    }

    public String toJsonString() {
        // toJson is overridable, so on a subclass the string also carries that subclass's keys.
        JSONObject json = toJson();
        // A null result becomes an empty string rather than an exception.
        return json == null ? "" : json.toString();
    }
}
