/*
 * Collects client and app identity from PushConfig when constructed, and serializes it to a JSON
 * string. The constructor copies config values and the creation time. toJson writes each field
 * with null replaced by "", then adds platform, manufacturer, user id, service names, a
 * notification-enabled flag and the cleaned client id. It wraps that payload in an outer object
 * holding two decoded fields, the timestamp and the payload. deviceModel is never assigned here,
 * so it serializes as "" unless set from outside.
 */
package com.igexin.push.core.bean;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.config.ConfigUtil;
import com.igexin.push.check.PushEnvChecker;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App信息类
 */
public final class ClientInfo {
    public String appKey;
    public String appSecret;
    public String appId = StringDecoder.decodeString("").intern();
    public String hostName;
    public String sessionId;
    public String pushServiceUrl;
    public String networkType;
    public String sdkVersion;
    public String osType;
    public String osVersion;
    public long timestamp;
    public String channel;
    public String brand;
    public String imsi;
    public String deviceModel;

    public ClientInfo() {
        // A decoded separator and the suffix are appended only when appSuffix is non-null; an
        // empty suffix still appends the separator.
        if (PushConfig.appSuffix != null) {
            appId += StringDecoder.decodeString("").intern() + PushConfig.appSuffix;
        }

        sessionId = StringDecoder.decodeString("").intern();
        appSecret = PushConfig.appSecret;
        appKey = PushConfig.appKey;
        pushServiceUrl = PushConfig.pushServiceUrl;
        hostName = PushConfig.hostName;
        osType = StringDecoder.decodeString("").intern();
        // osVersion is a decoded prefix followed by the platform release string.
        osVersion = StringDecoder.decodeString("").intern() + Build.VERSION.RELEASE;
        networkType = StringDecoder.decodeString("").intern();
        sdkVersion = PushConfig.sdkVersion;
        // Fixed at construction time and written later, as a string, into the wrapper rather than
        // the payload.
        timestamp = System.currentTimeMillis();
        channel = PushConfig.channel;
        brand = PushConfig.brand;
        imsi = PushConfig.imsi;
    }

    /**
     * 将App信息类序列化成json字符串
     */
    private static String toJson(ClientInfo clientInfo) throws JSONException {
        JSONObject jsonPayload = new JSONObject();
        // Null fields become "" so every payload key is present with a string value.
        String nullString = "";
        jsonPayload.put(StringDecoder.decodeString("").intern(), clientInfo.hostName == null ? nullString : clientInfo.hostName);
        jsonPayload.put(StringDecoder.decodeString("").intern(), clientInfo.appSecret == null ? nullString : clientInfo.appSecret);
        jsonPayload.put(StringDecoder.decodeString("").intern(), clientInfo.appKey == null ? nullString : clientInfo.appKey);
        jsonPayload.put(StringDecoder.decodeString("").intern(), clientInfo.pushServiceUrl == null ? nullString : clientInfo.pushServiceUrl);
        jsonPayload.put(StringDecoder.decodeString("").intern(), clientInfo.sessionId == null ? nullString : clientInfo.sessionId);
        jsonPayload.put(StringDecoder.decodeString("").intern(), clientInfo.appId == null ? nullString : clientInfo.appId);
        jsonPayload.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        jsonPayload.put(StringDecoder.decodeString("").intern(), clientInfo.networkType == null ? nullString : clientInfo.networkType);
        // sdkVersion gets a decoded prefix; a null version leaves just the prefix.
        jsonPayload.put(StringDecoder.decodeString("").intern(),
                StringDecoder.decodeString("").intern() + (clientInfo.sdkVersion == null ? nullString : clientInfo.sdkVersion));
        jsonPayload.put(StringDecoder.decodeString("").intern(), clientInfo.channel == null ? nullString : clientInfo.channel);
        jsonPayload.put(StringDecoder.decodeString("").intern(), clientInfo.brand == null ? nullString : clientInfo.brand);
        jsonPayload.put(StringDecoder.decodeString("").intern(), clientInfo.osVersion == null ? nullString : clientInfo.osVersion);
        jsonPayload.put(StringDecoder.decodeString("").intern(), clientInfo.deviceModel == null ? nullString : clientInfo.deviceModel);

        jsonPayload.put(StringDecoder.decodeString("").intern(), com.igexin.push.core.DeviceInfo.getPlatform());
        jsonPayload.put(StringDecoder.decodeString("").intern(), com.igexin.push.core.DeviceInfo.getManufacturer());
        // imsi uses isEmpty, so both null and "" are written as "".
        jsonPayload.put(StringDecoder.decodeString("").intern(), TextUtils.isEmpty(clientInfo.imsi) ? nullString : clientInfo.imsi);
        jsonPayload.put(StringDecoder.decodeString("").intern(), PushConfig.userId != null ? PushConfig.userId : nullString);

        // The resolved service class name is added only when it differs from
        // CoreConstants.serviceClassName.
        String moduleName = PushServiceLocator.ServiceResolver.getInstance().resolve(PushConfig.appContext).getName();
        if (!CoreConstants.serviceClassName.equals(moduleName)) {
            jsonPayload.put(StringDecoder.decodeString("").intern(), moduleName);
        }
        PushServiceLocator.ServiceResolver.getInstance();
        jsonPayload.put(StringDecoder.decodeString("").intern(), PushServiceLocator.resolveServiceName(PushConfig.appContext));
        // Written as 1 when notifications are enabled for the app and 0 otherwise.
        jsonPayload.put(StringDecoder.decodeString("").intern(), PushEnvChecker.isNotificationEnabled(PushConfig.appContext) ? 1 : 0);

        // The client id defaults to ""; replaceAll treats the decoded pattern as a regular
        // expression and removes every match.
        String cI = ConfigUtil.getValue(PushConfig.clientId, "");
        jsonPayload.put(StringDecoder.decodeString("").intern(), cI.replaceAll(StringDecoder.decodeString("").intern(), ""));
        JSONObject jsonWrapData = new JSONObject();
        jsonWrapData.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        jsonWrapData.put(StringDecoder.decodeString("").intern(), String.valueOf(clientInfo.timestamp));
        // The payload is nested under the empty-string key of the wrapper, and the compact JSON
        // text of the wrapper is returned.
        jsonWrapData.put("", jsonPayload);
        return jsonWrapData.toString();
    }
}
