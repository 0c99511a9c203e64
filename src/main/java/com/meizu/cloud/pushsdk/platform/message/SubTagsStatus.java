/*
 * Reads the push id and tag list from the reply's value object and hands back an empty list when
 * no list was parsed.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags a push id is subscribed to.
 */
public class SubTagsStatus extends BasicPushStatus {

    private String pushId;
    // Set by parseValue, which runs inside the super constructor, before field initializers
    private List<String> tags;

    public SubTagsStatus() {
    }

    public SubTagsStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString("pushId", null);
        // Created whenever a value object exists, so a reply without a tags array still yields an
        // empty list.
        tags = new ArrayList<String>();
        JSONArray array = value.optJSONArray("tags");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.optString(i));
            }
        }
    }

    public String getPushId() {
        return pushId;
    }

    public List<String> getTags() {
        // The fallback list is new on each call, so additions to it are not kept.
        return tags != null ? tags : new ArrayList<String>();
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", tags=" + tags + "}";
    }
}
