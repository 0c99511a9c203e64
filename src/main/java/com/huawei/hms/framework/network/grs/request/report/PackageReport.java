/*
 * Collects service names for a GRS request and serializes them as a JSON object that holds one
 * array under a decoded key. Names the caller adds through addValue take precedence. When none
 * have been added, toJson falls back to the services configured for the app's package in
 * AppServiceConfig. Both paths return an empty string if the array cannot be stored, and the
 * configured path also does so when nothing is configured.
 */
package com.huawei.hms.framework.network.grs.request.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.AppServiceConfig;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class for the service names sent with a GRS request.<br>
 * without added values, the services configured for the app are sent.
 */
public class PackageReport {

    /**
     * Passed with the package name to AppServiceConfig.getInstance for the configured-service
     * lookup, and returned unchanged by getBaseInfo.
     */
    private GrsBaseInfo baseInfo;
    /**
     * Supplies the package name for that lookup, so it must be non-null whenever toJson takes the
     * configured-service path.
     */
    private Context context;

    // service names added by the caller.
    private Set<String> values = new HashSet<>();

    public PackageReport(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    /**
     * Copies each configured name into a JSON array; for configured services a and b the result is
     * one object whose single key maps to ["a","b"], in the set's iteration order.
     */
    private String buildQueryJson() {
        final Set<String> set = AppServiceConfig.getInstance(this.context.getPackageName(), baseInfo).getServices();
        // An empty set yields an empty string rather than an object holding an empty array.
        if (set.isEmpty()) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            jsonArray.put(iterator.next());
        }

        final String getKey = StringDecoder._se_v1("").intern();
        try {
            jsonObject.put(getKey, jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("")
                        .intern(),
                jsonObject.toString());

        return jsonObject.toString();
    }

    /**
     * Same layout as buildQueryJson but filled from the added values, so a name added twice
     * appears once because values is a HashSet.
     */
    private String buildCachedJson() {
        Logger.v(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("")
                        .intern());

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String value : values) {
            jsonArray.put(value);
        }

        final String getKey = StringDecoder._se_v1("").intern();
        try {
            jsonObject.put(getKey, jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                jsonObject.toString());

        return jsonObject.toString();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Adding any name switches toJson from the configured services to the added set.
     */
    public void addValue(String value) {
        values.add(value);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * builds the json of the added values, or of the configured services when none were added.
     * @return the json string.
     */
    public String toJson() {
        // with no added values, the configured services are queried.
        return 0 == values.size() ? buildQueryJson() : buildCachedJson();
    }

    /**
     * Returns the live set, so changes made through it also change what toJson emits.
     */
    public Set<String> getValues() {
        return values;
    }
}
