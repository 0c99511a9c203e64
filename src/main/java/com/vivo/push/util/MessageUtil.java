/*
 * Converts between the JSON form of a pushed notification and InsideNotificationItem, and copies
 * an item into the UPSNotificationMessage the app's callback receives. toJson and fromJson use the
 * same keys, so an item written and read back keeps every field except the message id, which
 * neither handles. Both log a JSON error and return null instead of throwing. toUpsMessage, unlike
 * toJson, needs a non-null item.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Reads and writes notifications as JSON and turns them into the app's notification message. */
public final class MessageUtil {
    private static final String TAG = "MessageUtil";

    private MessageUtil() {
    }

    public static String toJson(InsideNotificationItem item) {
        if (item == null) {
            return null;
        }
        try {
            // A null string value drops its key, and fromJson reads a missing key back as null, so
            // null fields survive a round trip.
            return new JSONObject().put("targetType", item.getTargetType())
                    .put("targetContent", item.getTragetContent()).put("title", item.getTitle())
                    .put("content", item.getContent()).put("iconUrl", item.getIconUrl())
                    .put("coverUrl", item.getCoverUrl()).put("purePicUrl", item.getPurePicUrl())
                    .put("showBigPicOnMobileNet", item.isShowBigPicOnMobileNet())
                    .put("skipType", item.getSkipType()).put("skipContent", item.getSkipContent())
                    .put("params", new JSONObject(item.getParams())).toString();
        } catch (JSONException e) {
            LogUtil.error(TAG, "toJson", e);
            return null;
        }
    }

    public static InsideNotificationItem fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            // A missing or unreadable key gives 0 through optInt and false through optBoolean, so
            // an absent skipType becomes 0.
            item.setTargetType(object.optInt("targetType"));
            // The null second argument makes a missing key give null rather than an empty string.
            item.setTragetContent(object.optString("targetContent", null));
            item.setTitle(object.optString("title", null));
            item.setContent(object.optString("content", null));
            item.setIconUrl(object.optString("iconUrl", null));
            item.setCoverUrl(object.optString("coverUrl", null));
            item.setPurePicUrl(object.optString("purePicUrl", null));
            item.setShowBigPicOnMobileNet(object.optBoolean("showBigPicOnMobileNet"));
            item.setSkipType(object.optInt("skipType"));
            item.setSkipContent(object.optString("skipContent", null));
            Map<String, String> params = new HashMap<>();
            JSONObject paramsObject = object.optJSONObject("params");
            if (paramsObject != null) {
                for (Iterator<String> keys = paramsObject.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Each param is stored as text, so a value 3 becomes "3".
                    params.put(key, paramsObject.optString(key));
                }
            }
            // When params is missing, an empty map is set, not null.
            item.setParams(params);
            return item;
        } catch (JSONException e) {
            LogUtil.error(TAG, "fromJson", e);
            return null;
        }
    }

    public static UPSNotificationMessage toUpsMessage(InsideNotificationItem item) {
        UPSNotificationMessage message = new UPSNotificationMessage();
        // Only the fields the app's message has are copied; target type, target content and the
        // big-picture flag stay with the item.
        message.setMsgId(item.getMsgId());
        message.setTitle(item.getTitle());
        message.setContent(item.getContent());
        message.setIconUrl(item.getIconUrl());
        message.setCoverUrl(item.getCoverUrl());
        message.setPurePicUrl(item.getPurePicUrl());
        message.setSkipType(item.getSkipType());
        message.setSkipContent(item.getSkipContent());
        // The params map is copied, so later changes the app makes to it do not reach the item.
        message.setParams(new HashMap<>(item.getParams()));
        return message;
    }
}
