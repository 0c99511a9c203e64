/*
 * Merges two JSON object strings by taking the union of the string array stored under one fixed
 * key. Identical inputs are returned as they are.
 */
package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayMerger {

    public static String merge(String first, String second) throws JSONException {
        // Identical strings skip parsing, so even text that is not valid JSON comes back
        // unchanged.
        if (first.equals(second)) {
            return first;
        } else {
            return mergeJsonArrays(first, second);
        }
    }

    /**
     * merge the string arrays stored under the same key in two json objects.
     *
     * @param first first obj to merge.
     * @param second second obj to merge.
     * @return the merged string obj.
     * @throws JSONException jsonErrorException.
     */
    private static String mergeJsonArrays(String first, String second) throws JSONException {
        // The HashSet drops duplicates and keeps no order. Arrays [a,b] and [b,c] yield a, b and c
        // once each, in no set order.
        Set<String> set = new HashSet<String>();
        String key = Hc66c0fba._se_v1("").intern();

        // An empty input is skipped, so merging with "" returns the other side's values without
        // duplicates. A non-empty input lacking the key throws JSONException.
        if (!TextUtils.isEmpty(first)) {
            JSONArray jsonArray = new JSONObject(first).getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                set.add(jsonArray.getString(i));
            }
        }

        if (!TextUtils.isEmpty(second)) {
            JSONArray jsonArray = new JSONObject(second).getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                set.add(jsonArray.getString(i));
            }

        }

        // When both sides contribute nothing, the result is "" rather than an object holding an
        // empty array.
        if (set.isEmpty()) {
            return "";
        } else {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (String str : set) {
                jsonArray.put(str);
            }
            // The result holds only this key; any other fields in the inputs are dropped.
            jsonObject.put(key, jsonArray);

            return jsonObject.toString();
        }
    }
}
