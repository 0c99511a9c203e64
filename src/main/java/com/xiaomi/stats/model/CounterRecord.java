/*
 * Statistics record for a counter. It adds a count, a duration and a timestamp to the base JSON
 * fields, and the duration and timestamp stay -1 until they are set.
 */
package com.xiaomi.stats.model;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class CounterRecord extends BaseRecord {
    public int count;
    public long durationMs = -1;
    public long timestamp = -1;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            // Null means BaseRecord could not write its fields, so no partial object is returned.
            if (json == null) {
                return null;
            }
            json.put(StringDecoder.decodeString("").intern(), this.count);
            json.put(StringDecoder.decodeString("").intern(), this.durationMs);
            json.put(StringDecoder.decodeString("").intern(), this.timestamp);
            return json;
        } catch (JSONException e) {
            Logger.logThrowable(e);
            return null;
        }
    }

    @Override
    public final String toJsonString() {
        // BaseRecord calls this class's toJson, so the string includes the counter keys.
        return super.toJsonString();
    }
}
