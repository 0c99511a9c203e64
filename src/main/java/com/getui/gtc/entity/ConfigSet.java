/*
 * Builds a set of configuration items, keyed by item id, from a server response map whose body is
 * a JSON object holding a server key and an array of item objects. parse fills a SparseArray of
 * ConfigItem, then marks as checked the items whose ids appear in a separate delimited id list
 * from the same map. toJson writes the set back out by serializing each item with
 * ConfigItem.toJson. ConfigItem can also be sent through a Parcel, with a fixed field order.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.logging.GtcLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigSet {
    /**
     * SparseArray keeps entries sorted by item id, so getItemAt, removeItem and toJson all walk
     * the items in ascending id order.
     */
    public SparseArray<ConfigItem> items = new SparseArray<>();
    private String serverKey;

    /**
     * 解析服务端响应配置
     *
     * @param callback 响应信息
     * @return 解析后的ConfigSet，解析失败时返回null
     */
    public static ConfigSet parse(Map<String, String> callback) {
        // These keys are looked up once because each is used more than once below; serverKeyKey
        // serves as both the top-level server key and each item's name key.
        String expireKey = StringDecoder._se_v1("").intern();
        String enableKey = StringDecoder._se_v1("").intern();
        String serverKeyKey = StringDecoder._se_v1("").intern();
        String responseBody = callback.get(StringDecoder._se_v1("").intern());
        // A missing or empty body returns null before any JSON parsing is attempted.
        if (TextUtils.isEmpty(responseBody)) return null;
        // 仅支持JSON格式
        ConfigSet configSet = null;
        // If any required field is missing or has the wrong type, getString, getInt or
        // getJSONArray throws. The catch then leaves configSet null, so one bad item discards the
        // whole response rather than producing a partial set.
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            ConfigSet parsed = new ConfigSet();
            parsed.serverKey = jsonObject.getString(serverKeyKey);
            JSONArray cfListArray = jsonObject.getJSONArray(StringDecoder._se_v1("").intern());
            // getJSONArray throws instead of returning null for a missing key, so in practice this
            // test only skips an empty array, which gives a set with no items.
            if (cfListArray != null && cfListArray.length() > 0) {
                int cfSize = cfListArray.length();
                for (int i = 0; i < cfSize; i++) {
                    JSONObject itemJson = cfListArray.getJSONObject(i);
                    ConfigItem item = new ConfigItem();
                    item.itemId = itemJson.getInt(StringDecoder._se_v1("").intern());
                    item.name = itemJson.getString(serverKeyKey);
                    item.content = itemJson.getString(StringDecoder._se_v1("").intern());
                    item.detailUrl = itemJson.getString(StringDecoder._se_v1("").intern());
                    item.type = itemJson.getString(StringDecoder._se_v1("").intern());
                    item.extra = itemJson.getString(StringDecoder._se_v1("").intern());
                    item.signature = itemJson.getString(StringDecoder._se_v1("").intern());
                    // When this key is absent, enabled keeps its default of false.
                    if (itemJson.has(enableKey)) {
                        item.enabled = itemJson.getBoolean(enableKey);
                    }
                    // The expiry arrives in seconds as text and is stored in milliseconds, so
                    // "3600" becomes 3600000. A value that Long.parseLong rejects is logged and
                    // stored as 0, and the parse carries on.
                    if (itemJson.has(expireKey)) {
                        long ms = 0;
                        String sec = itemJson.getString(expireKey);
                        try {
                            ms = Long.parseLong(sec) * 1000;
                        } catch (Exception e) {
                            GtcLog.error(e);
                        }
                        item.expireTime = ms;
                    }
                    // An item whose id repeats an earlier one replaces that earlier item.
                    parsed.items.put(item.itemId, item);
                }
            }
            // This is assigned only after every item has parsed, so a failure partway through
            // never leaves a half-filled set behind.
            configSet = parsed;
        } catch (Throwable e) {
            GtcLog.error(e);
        }
        // Each id in the list that parses as an int and matches an item sets that item's checked
        // flag. Ids with no matching item change nothing.
        String cfIds = callback.get(StringDecoder._se_v1("").intern());
        if (configSet != null && !TextUtils.isEmpty(cfIds)) {
            String[] cfArray = cfIds.split(StringDecoder._se_v1("").intern());
            for (String id : cfArray) {
                try {
                    ConfigItem item = configSet.getItem(Integer.parseInt(id));
                    if (item != null) item.checked = true;
                } catch (Exception e) {
                    // invalid ids are skipped
                }
            }
        }
        return configSet;
    }

    public final ConfigItem getItem(int itemId) {
        return items.get(itemId);
    }

    /**
     * index is a position from 0 to items.size() - 1, not an item id.
     */
    public final ConfigItem getItemAt(int index) {
        return items.get(items.keyAt(index));
    }

    /**
     * Like getItemAt, this takes a position, not an item id.
     */
    public final void removeItem(int index) {
        items.removeAt(index);
    }

    /**
     * 返回Json格式
     *
     * @return 字符串
     */
    public final String toJson() {
        // If building fails, the error is logged and whatever was put so far is still returned as
        // text.
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder._se_v1("").intern(), serverKey);
            JSONArray array = new JSONArray();
            object.put(StringDecoder._se_v1("").intern(), array);
            int len = items.size();
            for (int i = 0; i < len; i++) {
                ConfigItem item = items.get(items.keyAt(i));
                // Each item is serialized to a string by its own toJson and then parsed again, so
                // the array holds nested objects rather than strings.
                JSONObject itemObj = new JSONObject(item.toJson());
                array.put(i, itemObj);
            }
        } catch (Exception e) {
            GtcLog.warn(e);
        }
        return object.toString();
    }

    public static final class ConfigItem implements Parcelable {
        public static final Creator<ConfigItem> CREATOR = new Creator<ConfigItem>() {
            @Override
            public final ConfigItem createFromParcel(Parcel source) {
                return new ConfigItem(source);
            }

            @Override
            public final ConfigItem[] newArray(int size) {
                return new ConfigItem[size];
            }
        };
        public int itemId;
        public String name;
        public String content;
        public String detailUrl;
        public String type;
        public String extra;
        public String signature;
        public boolean enabled;
        public boolean checked;
        public long expireTime;

        /**
         * Fields are read in exactly the order writeToParcel writes them, including type after
         * expireTime. Changing one side without the other misaligns every later field.
         */
        public ConfigItem(Parcel in) {
            this.itemId = in.readInt();
            this.name = in.readString();
            this.content = in.readString();
            this.detailUrl = in.readString();
            this.extra = in.readString();
            this.signature = in.readString();
            this.expireTime = in.readLong();
            this.type = in.readString();
            this.enabled = in.readByte() != 0;
            this.checked = in.readByte() != 0;
        }

        public ConfigItem() {
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.itemId);
            dest.writeString(this.name);
            dest.writeString(this.content);
            dest.writeString(this.detailUrl);
            dest.writeString(this.extra);
            dest.writeString(this.signature);
            dest.writeLong(this.expireTime);
            dest.writeString(this.type);
            // Each boolean is written as one byte, 1 for true and 0 for false; the reader treats
            // any nonzero byte as true.
            dest.writeByte(enabled ? (byte) 1 : (byte) 0);
            dest.writeByte(checked ? (byte) 1 : (byte) 0);
        }

        /**
         * Each field goes under its own key, with expireTime written as the text of its
         * millisecond value. On a failure the error is logged and the fields already put are kept.
         */
        public final String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecoder._se_v1("").intern(), itemId);
                jsonObject.put(StringDecoder._se_v1("").intern(), name);
                jsonObject.put(StringDecoder._se_v1("").intern(), content);
                jsonObject.put(StringDecoder._se_v1("").intern(), detailUrl);
                jsonObject.put(StringDecoder._se_v1("").intern(), type);
                jsonObject.put(StringDecoder._se_v1("").intern(), enabled);
                jsonObject.put(StringDecoder._se_v1("").intern(), String.valueOf(expireTime));
                jsonObject.put(StringDecoder._se_v1("").intern(), signature);
                jsonObject.put(StringDecoder._se_v1("").intern(), extra);
            } catch (Exception e) {
                GtcLog.warn(e);
            }
            return jsonObject.toString();
        }
    }
}
