/*
 * Reads a JSON configuration asset once and keeps the result in a static field for every later
 * call. It parses the asset text, takes one nested object, and copies a string array, two strings
 * and an int from it into a ConfigStore. The method is synchronized, so concurrent first callers
 * cannot parse twice or race on the cached store.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.request.report.ConfigStore;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheConfigLoader {

    private static final String TAG = "";
    
    /**
     * Stays null until a parse reaches the ConfigStore construction, and is never cleared after
     * that.
     */
    private static ConfigStore cachedStore;

    public static synchronized ConfigStore loadConfig(Context paramContext) {
        ConfigStore configStore = cachedStore;
        if (configStore != null)
            return configStore; 
        String str = Hc66c0fba._se_v1("").intern();
        str = AssetReader.readAssetAsString(str, paramContext);
        // Empty or unreadable asset text returns null without caching, so the next call reads the
        // asset again.
        if (TextUtils.isEmpty(str))
            return null; 
        try {
            JSONObject jSONObject1 = new JSONObject(str);
            String str1 = Hc66c0fba._se_v1("").intern();
            JSONObject jSONObject = jSONObject1.getJSONObject(str1);
            List<String> list = null;
            str1 = Hc66c0fba._se_v1("").intern();
            JSONArray jSONArray = jSONObject.getJSONArray(str1);
            // An empty array leaves the entries null rather than an empty list.
            if (jSONArray != null && jSONArray.length() > 0) {
                list = new ArrayList<String>();
                for (int i = 0; i < jSONArray.length(); i++)
                    list.add(jSONArray.get(i).toString());
            }
            // The store is cached before the remaining fields are read, so a missing later key
            // leaves a partially filled store cached for good.
            cachedStore = new ConfigStore();
            cachedStore.setEntries(list);
            String str2 = Hc66c0fba._se_v1("").intern();
            str2 = jSONObject.getString(str2);
            cachedStore.setPrimaryValue(str2);
            str2 = Hc66c0fba._se_v1("").intern();
            str2 = jSONObject.getString(str2);
            cachedStore.setSecondaryValue(str2);
            str2 = Hc66c0fba._se_v1("").intern();
            int number = jSONObject.getInt(str2);
            cachedStore.setNumericValue(number);
        } catch (JSONException jSONException) {
            // A failure before the store is created returns null; a failure after it returns the
            // partial store.
            Logger.w(TAG, Hc66c0fba._se_v1("").intern(), jSONException);
        }
        return cachedStore;
    }

}
