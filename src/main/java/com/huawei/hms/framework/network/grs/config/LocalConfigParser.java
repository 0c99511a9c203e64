/*
 * Parses local configuration JSON text into state inherited from GrsLocalConfigParser: version and
 * timestamp go into a fresh ServiceConfigMap in localConfig, country groups into countryGroupList,
 * and per-service entries into localConfig and serviceNames. The constructor stores the
 * configEnabled flag, then runs the inherited loadLocalConfig and sets loaded only when it returns
 * 0. parseServices hands each service's nested group object to parseServiceList, which reads the
 * same group shape that parseCountryGroups reads at the top level. parseBaseConfig replaces
 * localConfig outright, so it must run before parseServices or the services stored so far are
 * lost. The three int parsers return 0 on success and -1 on a JSON error or invalid content.
 */
package com.huawei.hms.framework.network.grs.config;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfigMap;
import com.huawei.hms.framework.network.grs.local.model.ServiceEndpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for local config
 *
 */
public class LocalConfigParser extends GrsLocalConfigParser {
    /**
     * Instantiation the new LocalConfigParser
     * @param ctx -context
     * @param countryLookupEnabled -whether service entries are parsed in full
     */
    public LocalConfigParser(Context ctx, boolean countryLookupEnabled) {
        // Stored before the load starts because parseServices reads this flag to decide whether to
        // build ServiceConfig entries or only record service names, so it must be set before any
        // service content is parsed.
        this.configEnabled = countryLookupEnabled;
        // Only a return of 0 counts as success; any other value leaves loaded as it was.
        int loadResult = loadLocalConfig(StringDecoder._se_v1("").intern(), ctx, false);
        if (loadResult == 0) {
            loaded = true;
        }
    }

    /**
     * localConfig is replaced even when parsing then fails, so a -1 result still leaves an empty
     * map behind. The required fields are read in a fixed order (an object, a string version, a
     * long timestamp, an array), and the first one that is missing or of the wrong type logs a
     * warning and returns -1.
     */
    @Override
    public int parseBaseConfig(String content) {
        localConfig = new ServiceConfigMap();
        JSONObject jsonSource;
        try {
            jsonSource = new JSONObject(content);
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        JSONObject grsSdksJson;
        try {
            grsSdksJson = jsonSource.getJSONObject(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        String version;
        try {
            version = grsSdksJson.getString(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        long timestamp;
        try {
            timestamp = grsSdksJson.getLong(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        JSONArray grsBaseUrlsJsonArray;
        try {
            grsBaseUrlsJsonArray = grsSdksJson.getJSONArray(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        // Version and timestamp are handed over before the array check, so they stay set even if
        // the method then returns -1.
        localConfig.b(version);
        localConfig.a(timestamp);
        // The array's contents are never read here; it only has to hold at least one element. For
        // example [] gives -1 and [{}] gives 0.
        if (grsBaseUrlsJsonArray == null || grsBaseUrlsJsonArray.length() == 0) {
            return -1;
        }
        return 0;
    }

    /**
     * parse service list
     * @param sdksJsonArray -not used
     * @param servicesJson -services json content
     * @return -Country group list
     */
    public List<CountryGroup> parseServiceList(JSONArray sdksJsonArray, JSONObject servicesJson) {
        final String countriesTagName = StringDecoder._se_v1("").intern();
        final String logTag = StringDecoder._se_v1("").intern();
        // A null or empty object yields a new empty list rather than null, so callers can iterate
        // the result without a check.
        if (null == servicesJson || servicesJson.length() == 0) {
            return new ArrayList<>();
        }
        List<CountryGroup> countryGroups;
        Iterator<String> groupNames;
        JSONObject countryDomainsJson;
        JSONArray countriesJsonArray;
        CountryGroup countryGroup;
        try {
            // Each key of servicesJson names one group, whose object must hold two string fields
            // and a country array.
            countryGroups = new ArrayList<>(16);
            groupNames = servicesJson.keys();
            while (groupNames.hasNext()) {
                String groupName = groupNames.next();
                countryGroup = new CountryGroup();
                countryGroup.b(groupName);
                countryDomainsJson = servicesJson.getJSONObject(groupName);
                countryGroup.c(countryDomainsJson.getString(StringDecoder._se_v1("").intern()));
                countryGroup.a(countryDomainsJson.getString(StringDecoder._se_v1("").intern()));
                countriesJsonArray = null;
                String oldCountriesTagName = StringDecoder._se_v1("").intern();
                // When both tags are present the current tag wins; the older tag is only a
                // fallback.
                if (countryDomainsJson.has(countriesTagName)) {
                    countriesJsonArray = countryDomainsJson.getJSONArray(countriesTagName);
                } else if (countryDomainsJson.has(oldCountriesTagName)) {
                    countriesJsonArray = countryDomainsJson.getJSONArray(oldCountriesTagName);
                } else {
                    Logger.w(logTag, StringDecoder._se_v1("").intern());
                }
                Set<String> countries = new HashSet<String>(16);
                // One group without countries discards every group built so far and returns an
                // empty list, the same result as an empty input.
                if (countriesJsonArray == null || countriesJsonArray.length() == 0) {
                    return new ArrayList<>(); /// Invalid config.
                }
                for (int j = 0; j < countriesJsonArray.length(); j++) {
                    // Duplicate country codes collapse in the HashSet; for example ["x","x","y"]
                    // leaves two entries.
                    countries.add((String) countriesJsonArray.get(j));
                }
                countryGroup.a(countries);
                countryGroups.add(countryGroup);
            }
        } catch (JSONException e) {
            // Any JSON error, such as a group value that is not an object or a missing string
            // field, also turns the whole result into an empty list.
            Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
            return new ArrayList<>();
        }
        return countryGroups;
    }

    /**
     * Reads the same group shape as parseServiceList, but it takes the groups object from the top
     * level of content, fills the inherited countryGroupList, and reports failure as -1 rather
     * than as an empty list.
     */
    @Override
    public int parseCountryGroups(String content) {
        final String countriesTagName = StringDecoder._se_v1("").intern();
        final String groupsTagName = StringDecoder._se_v1("").intern();
        final String logTag = StringDecoder._se_v1("").intern();
        // Reset first, so after a failed parse the list holds only the groups added before the
        // failure, never an older list.
        countryGroupList = new ArrayList<>(16);

        try {
            JSONObject servicesJson = new JSONObject(content);
            JSONObject countryGroupJson = null;
            String oldGroupsTagName = StringDecoder._se_v1("").intern();
            // With neither tag present the error is logged and countryGroupJson stays null, which
            // yields -1 below.
            if (servicesJson.has(groupsTagName)) {
                countryGroupJson = servicesJson.getJSONObject(groupsTagName);
            } else if (servicesJson.has(oldGroupsTagName)) {
                countryGroupJson = servicesJson.getJSONObject(oldGroupsTagName);
            } else {
                Logger.e(logTag, StringDecoder._se_v1("").intern());
            }
            if (countryGroupJson == null) {
                return -1;
            }
            // An empty groups object is valid and leaves countryGroupList empty; an absent one is
            // not.
            if (countryGroupJson.length() == 0) {
                return 0; // An empty object is valid.
            }
            Iterator<String> groupNames = countryGroupJson.keys();
            while (groupNames.hasNext()) {
                String groupName = groupNames.next();
                CountryGroup countryGroup = new CountryGroup();
                countryGroup.b(groupName);
                JSONObject countryDomainsJson = countryGroupJson.getJSONObject(groupName);
                countryGroup.c(countryDomainsJson.getString(StringDecoder._se_v1("").intern()));
                countryGroup.a(countryDomainsJson.getString(StringDecoder._se_v1("").intern()));
                JSONArray countriesJsonArray = null;
                String oldCountriesTagName = StringDecoder._se_v1("").intern();
                if (countryDomainsJson.has(countriesTagName)) {
                    countriesJsonArray = countryDomainsJson.getJSONArray(countriesTagName);
                } else if (countryDomainsJson.has(oldCountriesTagName)) {
                    countriesJsonArray = countryDomainsJson.getJSONArray(oldCountriesTagName);
                } else {
                    Logger.w(logTag, StringDecoder._se_v1("").intern());
                }
                Set<String> countries = new HashSet<String>(16);
                if (countriesJsonArray == null || countriesJsonArray.length() == 0) {
                    // Parsing stops here, and the groups already added remain in countryGroupList.
                    return -1; //  Invalid config.
                }
                for (int j = 0; j < countriesJsonArray.length(); j++) {
                    countries.add((String) countriesJsonArray.get(j));
                }
                countryGroup.a(countries);
                countryGroupList.add(countryGroup);
            }
        } catch (JSONException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    /**
     * Builds one ServiceConfig per key of the services object and stores it in localConfig under
     * that key. serviceNames is not cleared here, so names gathered by earlier calls still count
     * as seen.
     */
    @Override
    public int parseServices(String content) {
        final String endpointTagName = StringDecoder._se_v1("").intern();
        final String oldGroupsTagName = StringDecoder._se_v1("").intern();
        final String groupsTagName = StringDecoder._se_v1("").intern();
        final String logTag = StringDecoder._se_v1("").intern();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        JSONObject services;
        Iterator<String> countryGroups;
        try {
            services = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
            countryGroups = services.keys();
        } catch (JSONException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        while (countryGroups.hasNext()) {
            String key = countryGroups.next();
            ServiceConfig config = new ServiceConfig();
            config.b(key);
            // A name that is already recorded is skipped, so the first content parsed for a name
            // wins and later duplicates are ignored.
            if (serviceNames.contains(key)) {
                continue;
            }
            serviceNames.add(key);
            // With configEnabled false only the name is recorded and no ServiceConfig reaches
            // localConfig.
            if (!this.configEnabled) {
                continue;
            }
            JSONObject serviceJsonObj;
            try {
                serviceJsonObj = services.getJSONObject(key);
                // Each service needs a string field and an endpoints array. Either one missing
                // aborts the whole parse with -1, although services stored earlier stay in
                // localConfig and serviceNames.
                config.c(serviceJsonObj.getString(StringDecoder._se_v1("").intern()));
            } catch (JSONException e) {
                Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                return -1;
            }
            JSONArray endpointsJsonArray;
            try {
                endpointsJsonArray = serviceJsonObj.getJSONArray(StringDecoder._se_v1("").intern());
            } catch (JSONException e) {
                Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                return -1;
            }
            // Each pass reads one endpoint while the index is in range. The pass after the last
            // endpoint parses the country groups and breaks. For example, with two endpoints there
            // are three passes: indices 0 and 1 hit continue, and index 2 falls through to the
            // groups step.
            int jsonArrayIndex = 0;
            do {
                // This local shadows the inherited countryGroupList, so this step never touches
                // the list that parseCountryGroups built.
                List<CountryGroup> countryGroupList = null;
                JSONObject endpoint;
                try {
                    if (jsonArrayIndex < endpointsJsonArray.length()) {
                        endpoint = (JSONObject) endpointsJsonArray.get(jsonArrayIndex);
                        ServiceEndpoint endpointObj = new ServiceEndpoint();
                        String oldEndpointTagName = StringDecoder._se_v1("").intern();
                        // The endpoint name comes from the current tag, else the older tag, else a
                        // fixed default string after a verbose log.
                        if (endpoint.has(endpointTagName)) {
                            endpointObj.a(endpoint.getString(endpointTagName));
                        } else if (endpoint.has(oldEndpointTagName)) {
                            endpointObj.a(endpoint.getString(oldEndpointTagName));
                        } else {
                            Logger.v(logTag, StringDecoder._se_v1("").intern());
                            endpointObj.a(StringDecoder._se_v1("").intern());
                        }

                        // The headers object is required, even when empty; each value is read with
                        // getString and copied into a new map that is handed to the endpoint.
                        JSONObject headerJson = endpoint.getJSONObject(StringDecoder._se_v1("").intern());
                        HashMap<String, String> headerMap = new HashMap<String, String>(16);
                        Iterator<String> headerKeys = headerJson.keys();
                        while (headerKeys.hasNext()) {
                            String headerKey = headerKeys.next();
                            headerMap.put(headerKey, headerJson.getString(headerKey));
                        }
                        endpointObj.a(headerMap);
                        config.a(endpointObj.b(), endpointObj);
                        // The index advances only after a full successful read, so a JSON error in
                        // any endpoint aborts the method instead of skipping that endpoint.
                        ++jsonArrayIndex;
                        continue;
                    }

                    // Parse country groups.
                    if (serviceJsonObj.has(groupsTagName)) {
                        endpoint = serviceJsonObj.getJSONObject(groupsTagName);
                        // parseServiceList reports bad groups as an empty list rather than an
                        // error, so a malformed group block does not fail the service.
                        countryGroupList = parseServiceList(null, endpoint);
                    } else if (serviceJsonObj.has(oldGroupsTagName)) {
                        endpoint = serviceJsonObj.getJSONObject(oldGroupsTagName);
                        countryGroupList = parseServiceList(null, endpoint);
                    } else {
                        Logger.v(logTag, StringDecoder._se_v1("").intern());
                    }
                    // Groups are optional: with neither tag present, null is passed here.
                    config.a(countryGroupList);
                    // Created here when missing, so parseServices works even if parseBaseConfig
                    // never ran; a later parseBaseConfig call would replace this map.
                    if (localConfig == null) {
                        localConfig = new ServiceConfigMap();
                    }
                    localConfig.a(key, config);
                    break;
                } catch (JSONException e) {
                    Logger.w(logTag, StringDecoder._se_v1("").intern(), e);
                    return -1;
                }
            } while (true);
        }
        // Reached once every key is processed; an empty services object also returns 0 and adds
        // nothing.
        return 0;
    }
}
