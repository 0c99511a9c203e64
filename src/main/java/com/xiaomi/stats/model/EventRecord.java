/*
 * Statistics record for one event. It adds a name, code, timestamp and content to the base JSON
 * fields. toJsonString reaches this class's toJson through BaseRecord, so the string includes
 * these keys.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord extends BaseRecord {
    public String content;
    public int eventCode;
    public String eventName;
    public long timestamp;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            // The base fields failed to serialize, so the null is passed on.
            if (json == null) {
                return null;
            }
            json.put(StringDecoder.decodeString("").intern(), this.eventName);
            json.put(StringDecoder.decodeString("").intern(), this.eventCode);
            json.put(StringDecoder.decodeString("").intern(), this.timestamp);
            // A null content is written as an empty string, so the key is always present.
            json.put(StringDecoder.decodeString("").intern(), this.content == null ? "" : this.content);
            return json;
        } catch (JSONException e) {
            Logger.logThrowable(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        return super.toJsonString();
    }
}
