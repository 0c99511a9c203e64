/*
 * Loads local routing configuration from JSON assets and answers lookups for a service's
 * parameters by country. Loading starts at loadLocalConfig. It first parses one named asset
 * through parseConfig (country groups, base config, then services, with all three steps delegated
 * to subclasses). It then scans every matching asset through parseAssetConfig, which reads country
 * rules and the services array. Parsed services accumulate in localConfig and serviceNames, while
 * country groups wait in countryGroupList until initCountryGroupMap folds them into
 * countryGroupMap for the device's countries. queryServiceMap, used by getServiceValue, resolves a
 * country, maps it to a group and returns that group's endpoint parameters.
 */
package com.huawei.hms.framework.network.grs.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsQueryParams;
import com.huawei.hms.framework.network.grs.utils.AssetReader;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfigMap;
import com.huawei.hms.framework.network.grs.local.model.ServiceEndpoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply parseBaseConfig, parseCountryGroups and parseServices; the public fields are
 * shared state that those overrides and the methods here both read and fill.
 */
public abstract class GrsLocalConfigParser {
    /**
     * Maps a country code to a group value for services that declare no groups of their own. It is
     * filled by initCountryGroupMap and read by queryServiceMap, possibly from several threads,
     * hence the concurrent map.
     */
    public Map<String, String> countryGroupMap = new ConcurrentHashMap(16);

    /**
     * Read by isLoaded and queryServiceMap; while it is false, every lookup returns null before
     * any configuration is consulted.
     */
    public boolean loaded = false;

    // Gates parsing of country groups and service endpoints
    public boolean configEnabled = false;

    /**
     * Holds groups from loadCountryRules until initCountryGroupMap consumes them and sets the
     * field to null; parseAssetConfig reloads rules only while it is null or empty.
     */
    public List<CountryGroup> countryGroupList;

    /**
     * Created lazily by parseServiceArray on the first service it stores, so it stays null if no
     * service has been parsed with configEnabled set.
     */
    public ServiceConfigMap localConfig;

    /**
     * Every service name seen by parseServiceArray, across all parsed files; a name already
     * present makes later entries with that name be skipped, so the first definition wins.
     */
    public Set<String> serviceNames = new HashSet(16);

    // Parses every asset whose name matches the pattern; returns 0 if at least one parsed
    private int scanAssetConfigs(Context context) {
        // Starts at -1 and becomes 0 once any matching asset parses, so one success among many
        // failures still yields 0.
        int result = -1;
        String TAG = StringDecoder._se_v1("").intern();
        try {
            AssetManager assManager = context.getAssets();
            String[] listFiles = assManager.list("");
            // A null or empty asset listing means nothing to scan, so the method reports -1.
            if ((listFiles == null) || (listFiles.length <= 0)){
                return result;
            }

            for (String str : listFiles){

                String pattern = StringDecoder._se_v1("").intern();

                if (Pattern.matches(pattern, str)){
                    String content = AssetReader.readAssetAsString(str, context);
                    // Each match goes through parseAssetConfig, so services from several assets
                    // accumulate in the shared fields rather than replacing each other.
                    if (0 == parseAssetConfig(content)){
                        String message = StringDecoder._se_v1("").intern();
                        Logger.i(TAG, message);
                        result = 0;
                    }
                }
            }

        } catch (IOException e){
            String message = StringDecoder._se_v1("").intern();
            Logger.w(TAG, message);
        }

        return result;
    }

    private int checkAssetConfig(String infoFile, Context context) {
        int result = -1;
        // Unlike the scan, this parses one named asset with the full parseConfig chain, including
        // the subclass base-config step.
        if (0 == parseConfig(AssetReader.readAssetAsString(infoFile, context))) {
            String TAG = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            Logger.i(TAG, message);
            result = 0;
        }
        return result;
    }

    private Map<String, String> buildCountryGroupMap(List<CountryGroup> countryGroups, GrsBaseInfo grsBaseInfo, String country) {
        // Builds a fresh per-service map instead of touching countryGroupMap, so service-specific
        // groups never leak into the shared mapping.
        Map<String, String> map = new ConcurrentHashMap(16);
        String initialKey = StringDecoder._se_v1("").intern();
        // Seeds a default entry before any group matches, mirroring initCountryGroupMap.
        map.put(initialKey, StringDecoder._se_v1("").intern());

        // Groups are visited in list order and later matches overwrite earlier ones. For example,
        // if the issue country appears in the a() collections of both the first and the second
        // group, the key ends up with the second group's b() value.
        for (CountryGroup countryGroup : countryGroups){
            if (countryGroup.a().contains(grsBaseInfo.getIssueCountry())){
                String key = grsBaseInfo.getIssueCountry();
                map.put(key,countryGroup.b());
            }
            if (countryGroup.a().contains(grsBaseInfo.getRegCountry())){
                String key = grsBaseInfo.getRegCountry();
                map.put(key,countryGroup.b());
            }
            if (countryGroup.a().contains(grsBaseInfo.getSerCountry())){
                String key = grsBaseInfo.getSerCountry();
                map.put(key,countryGroup.b());
            }
            // The resolved lookup country is added as well, so queryServiceMap finds a key even
            // when it differs from the three countries held in grsBaseInfo.
            if (countryGroup.a().contains(country)){
                String TAG = StringDecoder._se_v1("").intern();
                String message = StringDecoder._se_v1("").intern();
                Logger.v(TAG, message);
                map.put(country,countryGroup.b());
            }
        }

        return map;
    }

    private int parseConfig(String jsonString) {
        int result = -1;
        if (TextUtils.isEmpty(jsonString)) {
            return result;
        }

        // Country groups are parsed only when configEnabled is set. Each stage returns early on a
        // nonzero result, so a failure in country groups skips the base config and services
        // entirely.
        if (this.configEnabled) {
            result = parseCountryGroups(jsonString);
            if (0 != result) {
                return result;
            }
        }

        result = parseBaseConfig(jsonString);
        if (0 != result) {
            return result;
        }

        return parseServices(jsonString);
    }

    private int parseAssetConfig(String jsonString) {
        int result = -1;
        if (TextUtils.isEmpty(jsonString)) {
            return result;
        }

        if (configEnabled){
            // Rules are read only while no groups are held; once one asset supplies them, later
            // assets skip this step until initCountryGroupMap clears the list.
            if (this.countryGroupList == null || this.countryGroupList.isEmpty()) {
                result = loadCountryRules(jsonString);
                if (0 != result) {
                    return result;
                }
            }
        }

        return loadServices(jsonString);
    }

    public abstract int parseBaseConfig(String json);

    public int loadLocalConfig(String infoFile, Context context, boolean isAssetConfig) {
        // checkAssetConfig always runs first. Its failure aborts only when isAssetConfig is true;
        // otherwise the scan still runs and 0 is returned whatever the scan reports.
        if (checkAssetConfig(infoFile, context) != 0 && isAssetConfig) {
            return -1;
        }
        scanAssetConfigs(context);
        return 0;
    }

    public ServiceConfigMap getLocalConfig() {
        return localConfig;
    }

    public String getServiceValue(Context context, GrsQueryParams grsQueryParams, GrsBaseInfo grsBaseInfo, String serviceName,
                    String key, boolean z) {
        // Returns null either when no parameter map is found or when the map lacks the key, since
        // Map.get yields null for an absent key.
        Map<String, String> map = queryServiceMap(context, grsQueryParams, grsBaseInfo, serviceName, z);
        if (map == null){
            String TAG = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            Logger.w(TAG, message, new Object[] {serviceName
            });
            return null;
        }
        return map.get(key);
    }

    public List<CountryGroup> parseCountryGroupArray(JSONArray jSONArray) {
        String listKey = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();

        // A null or empty array yields an empty list rather than null, so callers can iterate
        // without a null check.
        if (jSONArray == null || jSONArray.length() == 0) {
            return new ArrayList();
        }

        List<CountryGroup> groups =null;
        try{
            groups = new ArrayList(16);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                CountryGroup countryGroup = new CountryGroup();
                String KEY1 = StringDecoder._se_v1("").intern();
                countryGroup.b(jSONObject.getString(KEY1));
                String KEY2 = StringDecoder._se_v1("").intern();
                countryGroup.c(jSONObject.getString(KEY2));
                String KEY3 = StringDecoder._se_v1("").intern();
                countryGroup.a(jSONObject.getString(KEY3));
                JSONArray jSONArray2 = null;
                // The member list is read from the primary decoded key, then from an alternate
                // one. If neither exists, only a warning is logged and jSONArray2 stays null.
                boolean has = jSONObject.has(listKey);
                String KEY4 = StringDecoder._se_v1("").intern();

                if (!has) {
                    if (jSONObject.has(KEY4)) {
                        jSONArray2 = jSONObject.getJSONArray(KEY4);
                    } else {
                        String WARN = StringDecoder._se_v1("").intern();
                        Logger.w(TAG, WARN);
                    }
                } else {
                    jSONArray2 = jSONObject.getJSONArray(listKey);
                }

                Set<String> hashSet = new HashSet(16);
                // An entry without a usable country list makes the whole method return an empty
                // list, so groups collected from earlier entries are not returned.
                if (jSONArray2 == null || jSONArray2.length() == 0) {
                    return new ArrayList();
                } else {
                    // Iterates from the last element down to the first. Order is irrelevant
                    // because the items go into a set, where duplicates collapse.
                    for (int size = jSONArray2.length(); size > 0; size--) {
                        String item = (String) jSONArray2.get(size - 1);
                        hashSet.add(item);
                    }
                    countryGroup.a(hashSet);
                    groups.add(countryGroup);
                }
            }

        } catch (JSONException ex){
            String WARN = StringDecoder._se_v1("").intern();
            Logger.w(TAG,WARN,ex);
            groups = new ArrayList<>();
        }

        return groups;
    }

    public Map<String, String> queryServiceMap(Context context, GrsQueryParams grsQueryParams, GrsBaseInfo grsBaseInfo,
                                               String serviceName, boolean z) {
        if (!this.loaded){
            return null;
        }

        ServiceConfigMap serviceConfigMap = this.localConfig;
        String TAG = StringDecoder._se_v1("").intern();
        if (serviceConfigMap == null){
            String WARN = StringDecoder._se_v1("").intern();
            Logger.w(TAG,WARN);
            return null;
        }

        ServiceConfig serviceConfig = serviceConfigMap.a(serviceName);
        if (serviceConfig == null){
            String WARN = StringDecoder._se_v1("").intern();
            Logger.w(TAG,WARN,new Object[] {serviceName});
            return null;
        }

        // The country comes from CountryCodeResolver using the service's b() value; a null result
        // ends the lookup.
        String country = CountryCodeResolver.getCountry(context,grsQueryParams, serviceConfig.b(), grsBaseInfo, z);
        if (country == null){
            String WARN = StringDecoder._se_v1("").intern();
            Logger.w(TAG,WARN,new Object[] {serviceConfig.b()});
            return null;
        }

        List<CountryGroup> countryGroups = serviceConfig.a();
        Map<String,String> countryHosts = null;

        // Services without their own groups fall back to the shared countryGroupMap, which holds
        // data only after initCountryGroupMap has run.
        if (countryGroups == null || countryGroups.size() == 0){
            countryHosts = this.countryGroupMap;
        } else {
            countryHosts = buildCountryGroupMap(countryGroups, grsBaseInfo, country);
        }

        // Example: if the country resolves to "FR" and the chosen map holds FR mapped to some
        // group value, the endpoint stored under that value is fetched next.
        String endpointKey = (String)countryHosts.get(country);

        ServiceEndpoint endpoint = serviceConfig.a(endpointKey);
        if (endpoint == null){
            return null;
        }

        Map<String,String> serviceParams = endpoint.a();

        return serviceParams;
    }

    public void initCountryGroupMap(GrsBaseInfo grsBaseInfo) {

        String initialKey = StringDecoder._se_v1("").intern();
        // The default entry is written on every call, even when no groups are held.
        this.countryGroupMap.put(initialKey, StringDecoder._se_v1("").intern());

        if (this.countryGroupList == null || this.countryGroupList.isEmpty()) {
            return;
        }

        for (CountryGroup countryGroup : this.countryGroupList){

            if (countryGroup.a().contains(grsBaseInfo.getIssueCountry())){
                String key = grsBaseInfo.getIssueCountry();
                this.countryGroupMap.put(key, countryGroup.b());
            }
            if (countryGroup.a().contains(grsBaseInfo.getRegCountry())){
                String key = grsBaseInfo.getRegCountry();
                this.countryGroupMap.put(key, countryGroup.b());
            }
            if (countryGroup.a().contains(grsBaseInfo.getSerCountry())){
                String key = grsBaseInfo.getSerCountry();
                this.countryGroupMap.put(key, countryGroup.b());
            }
        }

        // Clearing the list makes this a one-time fold per load. It also lets parseAssetConfig
        // read country rules again on a later scan.
        this.countryGroupList = null;
    }

    public abstract int parseCountryGroups(String json);

    public Set<String> getServiceNames() {
        return this.serviceNames;
    }

    public void parseServiceArray(JSONArray jSONArray) throws JSONException {
        if (jSONArray == null || jSONArray.length() == 0) {
            return;
        }

        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            ServiceConfig serviceConfig = new ServiceConfig();
            String serviceName = jSONObject.getString(StringDecoder._se_v1("").intern());
            serviceConfig.b(serviceName);

            // The name is recorded before its fields are parsed, so a JSONException later in this
            // entry leaves the name marked as seen without a stored config.
            if (!this.serviceNames.contains(serviceName)) {
                this.serviceNames.add(serviceName);

                // With configEnabled false, names are still recorded but no endpoints or groups
                // are built or stored.
                if (configEnabled) {
                    String configKey = StringDecoder._se_v1("").intern();
                    serviceConfig.c(jSONObject.getString(configKey));
                    JSONArray serviceJSON = jSONObject.getJSONArray(StringDecoder._se_v1("").intern());

                    for (int k = 0; k < serviceJSON.length(); k++) {
                        JSONObject serviceRouteJSON = (JSONObject) serviceJSON.get(k);
                        ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
                        String endpointKey = null;
                        String KEY1 = StringDecoder._se_v1("").intern();
                        boolean z = serviceRouteJSON.has(KEY1);
                        // The endpoint key comes from the primary decoded key, then from an
                        // alternate one, and otherwise from a decoded default. Every route
                        // therefore gets a non-null key.
                        if (!z) {
                            String KEY2 = StringDecoder._se_v1("").intern();
                            if (serviceRouteJSON.has(KEY2)) {
                                endpointKey = serviceRouteJSON.getString(KEY2);
                            } else {
                                String TAG = StringDecoder._se_v1("").intern();
                                String message = StringDecoder._se_v1("").intern();
                                Logger.v(TAG, message);
                                endpointKey = StringDecoder._se_v1("").intern();
                            }
                        } else {
                            endpointKey = serviceRouteJSON.getString(KEY1);
                        }

                        serviceEndpoint.a(endpointKey);
                        HashMap<String, String> parameters = new HashMap(16);

                        String paramsKey = StringDecoder._se_v1("").intern();
                        // getJSONObject throws when the parameter object is missing, which aborts
                        // the whole array and surfaces in loadServices as -1.
                        JSONObject params = serviceRouteJSON.getJSONObject(paramsKey);
                        Iterator<String> keys = params.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            parameters.put(key, params.getString(key));
                        }
                        serviceEndpoint.a(parameters);
                        // Endpoints are keyed by serviceEndpoint.b(); a later route with the same
                        // key replaces an earlier one only if ServiceConfig's map does so, which
                        // is not shown here.
                        serviceConfig.a(serviceEndpoint.b(), serviceEndpoint);
                    }

                    List<CountryGroup> countryGroups = null;

                    String KEY1 = StringDecoder._se_v1("").intern();
                    boolean z = jSONObject.has(KEY1);
                    // Service-level country groups use the same primary-then-alternate key lookup.
                    // When both are absent, countryGroups stays null, and queryServiceMap then
                    // falls back to the shared map.
                    if (!z) {
                        String KEY2 = StringDecoder._se_v1("").intern();
                        if (jSONObject.has(KEY2)) {
                            JSONArray jSONArray2 = jSONObject.getJSONArray(KEY2);
                            countryGroups = parseCountryGroupArray(jSONArray2);
                        } else {
                            String TAG = StringDecoder._se_v1("").intern();
                            String message = StringDecoder._se_v1("").intern();
                            Logger.i(TAG, message);
                        }
                    } else {
                        JSONArray jSONArray2 = jSONObject.getJSONArray(KEY1);
                        countryGroups = parseCountryGroupArray(jSONArray2);
                    }

                    serviceConfig.a(countryGroups);
                    // The config map is created on first use and reused afterwards, so services
                    // from all parsed files end up in one map.
                    ServiceConfigMap serviceConfigMap = this.localConfig;
                    if (serviceConfigMap == null) {
                        serviceConfigMap = new ServiceConfigMap();
                        this.localConfig = serviceConfigMap;
                    }
                    this.localConfig.a(serviceName, serviceConfig);
                }
            }
        }
    }

    public int loadCountryRules(String json) {
        String listKey = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();

        // The list is reset before parsing, so a failure below leaves it empty, not null, and
        // parseAssetConfig will try again on the next asset.
        this.countryGroupList = new ArrayList(16);

        JSONObject jSONObject = null;
        JSONArray jSONArray;
        try {
            jSONObject = new JSONObject(json);

            jSONArray = null;
            boolean z = jSONObject.has(listKey);

            String KEY2 = StringDecoder._se_v1("").intern();
            if (z) {
                jSONArray = jSONObject.getJSONArray(listKey);
            } else if (jSONObject.has(KEY2)) {
                jSONArray = jSONObject.getJSONArray(KEY2);
            } else {
                String message = StringDecoder._se_v1("").intern();
                Logger.e(TAG, message);
            }

            // Neither key present means there are no rules to read, so -1 is returned after the
            // error log.
            if (jSONArray == null) {
                return -1;
            }

            // parseCountryGroupArray never throws here; its own errors yield an empty list, so
            // this path still returns 0.
            List<CountryGroup> list1 = parseCountryGroupArray(jSONArray);
            this.countryGroupList.addAll(list1);
        } catch (JSONException e1) {
            String message = StringDecoder._se_v1("").intern();
            Logger.w(TAG,message,e1);
            return -1;
        }

        return 0;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public int loadServices(String jsonString) {
        JSONObject jSONObject = null;
        try {
            // Malformed JSON returns -1 before any service is touched.
            jSONObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            String TAG = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            Logger.w(TAG, message, e);
            return -1;
        }

        String key = StringDecoder._se_v1("").intern();
        try {
            // A missing services array, or any JSONException raised inside parseServiceArray,
            // gives -1. Services stored before the failing entry remain in localConfig.
            parseServiceArray(jSONObject.getJSONArray(key));
            return 0;
        } catch (JSONException e) {
            String TAG = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            Logger.w(TAG, message, e);
        }

        return -1;
    }

    public abstract int parseServices(String json);

}
