/*
 * Reads GRS JSON configuration into state inherited from GrsLocalConfigParser: localConfig,
 * countryGroupList and the service data filled by parseServiceArray or loadServices. The
 * constructor records the lookup flag, then loads the app's config file by name through
 * loadLocalConfig. Every parse method returns 0 on success and -1 on failure. A parse that fails
 * partway keeps whatever it built before the failure.
 */
package com.huawei.hms.framework.network.grs.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfigMap;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsResponseParser extends GrsLocalConfigParser {
    public GrsResponseParser(Context context, boolean enableCountryLookup) {
        this.configEnabled = enableCountryLookup;

        String configName = GrsApp.getInstance().getAppConfigName();
        Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + configName);
        // A missing or empty app config name falls back to a decoded default name.
        int result = loadLocalConfig(TextUtils.isEmpty(configName)
                ? StringDecoder._se_v1("").intern()
                : configName, context, true);
        // Any nonzero result leaves loaded as it was.
        if (result == 0) {
            this.loaded = true;
        }
    }

    @Override
    public int parseBaseConfig(String content) {
        String servicesKey = StringDecoder._se_v1("").intern();
        // The map is replaced on every call before parsing starts, so a later failure still leaves
        // the new, partly filled map in localConfig.
        localConfig = new ServiceConfigMap();
        JSONObject responseData = null;
        JSONArray grsJsonArray = null;
        JSONObject grsJsonObject = null;

        try {
            responseData = new JSONObject(content);
            grsJsonArray = responseData.getJSONArray(StringDecoder._se_v1("").intern());
            // Only the first element of the array is read. An empty array makes getJSONObject
            // throw, and the catch returns -1.
            grsJsonObject = grsJsonArray.getJSONObject(0);
            localConfig.b(grsJsonObject.getString(StringDecoder._se_v1("").intern()));
            // A missing or non-array key throws and returns -1 through the catch. An empty array
            // returns -1 directly, before any services are read.
            JSONArray groups = grsJsonObject.getJSONArray(StringDecoder._se_v1("").intern());
            if (groups == null || groups.length() == 0) {
                return -1;
            }
            // The services array is optional, and the method still returns 0 without it.
            if (grsJsonObject.has(servicesKey)) {
                JSONArray services = grsJsonObject.getJSONArray(servicesKey);
                parseServiceArray(services);
            }
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    @Override
    public int parseCountryGroups(String response) {
        JSONArray groups = null;
        JSONArray services = null;
        String ITEMS_TAG = StringDecoder._se_v1("").intern();
        String DEFAULT_TAG = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        String CONFIG_TAG_NAME = StringDecoder._se_v1("").intern();
        String countriesName = StringDecoder._se_v1("").intern();

        // The list is replaced on each call, and groups are added to it one by one as they parse.
        countryGroupList = new ArrayList<CountryGroup>(16);
        try {
            JSONObject responseData = new JSONObject(response);
            // the groups may be stored under either of two keys
            if (responseData.has(DEFAULT_TAG)) {
                groups = responseData.getJSONArray(DEFAULT_TAG);
            } else if (responseData.has(countriesName)) {
                groups = responseData.getJSONArray(countriesName);
            } else {
                Logger.e(logTag, StringDecoder._se_v1("").intern());
            }
            // If neither key is present, groups stays null and the method returns -1. A present
            // but empty array returns 0 with an empty list.
            if (groups == null) {
                return -1;
            } else if (groups.length() == 0) {
                return 0;
            }

            for (int i = 0; i < groups.length(); i++) {
                JSONObject grsJsonObject = groups.getJSONObject(i);
                CountryGroup group = new CountryGroup();
                // All three string fields are required, and a missing one throws and returns -1
                // through the catch.
                group.b(grsJsonObject.getString(StringDecoder._se_v1("").intern()));
                group.c(grsJsonObject.getString(StringDecoder._se_v1("").intern()));
                group.a(grsJsonObject.getString(StringDecoder._se_v1("").intern()));

                // The first key wins when both are present.
                if (grsJsonObject.has(ITEMS_TAG)) {
                    services = grsJsonObject.getJSONArray(ITEMS_TAG);
                } else if (grsJsonObject.has(CONFIG_TAG_NAME)) {
                    services = grsJsonObject.getJSONArray(CONFIG_TAG_NAME);
                } else {
                    Logger.w(logTag, StringDecoder._se_v1("").intern());
                    services = null;
                }
                Set<String> remoteRouteRules = new HashSet<String>(16);
                // One group with no items or an empty item array aborts the whole parse. For [g1
                // valid, g2 empty], g1 stays in countryGroupList and the method returns -1.
                if (services != null && services.length() != 0) {
                    for (int j = 0; j < services.length(); j++) {
                        // Each element is cast to String, and repeated items collapse in the set.
                        remoteRouteRules.add((String)services.get(j));
                    }
                    group.a(remoteRouteRules);
                    countryGroupList.add(group);
                } else {
                    return -1;
                }
            }
        } catch (JSONException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    @Override
    public int parseServices(String response) {
           // The inherited loadServices does the parsing, and its return code is passed back
           // unchanged.
           return loadServices(response);
    }
}
