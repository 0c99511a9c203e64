/*
 * Builds, signs, logs and sends the HTTP requests of a push client. The constructor fixes one URL
 * per endpoint by joining a shared host prefix to a fixed path, and switches to a second prefix
 * when MzSystemUtils reports an overseas device. Each build method then fills an insertion-ordered
 * parameter map, passes it to SignUtils, appends the signature to a copy, logs the copy and
 * executes it through NetworkClient. The endpoint URL fields are the only state the methods share,
 * and only the constructor writes them, so the overseas choice is made once per instance. Most
 * methods take the signing key from the caller, but the upload method uses its own fixed key and
 * URL and also attaches a file.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.http.Response;
import com.meizu.cloud.pushsdk.network.NetworkClient;
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.LinkedHashMap;

public class PushRequestFactory {
    /**
     * Each endpoint field holds a complete URL: the urlPrefix in use at construction time followed
     * by that endpoint's path. The build method for that endpoint reads it, and nothing after the
     * constructor changes it.
     */
    private String pushUrl;
    private String pushUrlOverseas;
    private String unregisterUrl;
    private String statsUrl;
    private String subscribeUrl;
    private String feedbackUrl;
    private String tokenUrl;
    private String notifyUrl;
    private String deleteUrl;
    private String queryUrl;
    private String updateUrl;
    private String reportUrl;
    private String configUrl;
    private String logUrl;
    /**
     * Host part shared by every endpoint URL. The constructor overwrites it for overseas devices
     * before rebuilding the URLs, so after construction it holds the prefix that is actually in
     * use.
     */
    private String urlPrefix = Hc66c0fba._se_v1("") .intern();

    /**
     * On overseas devices the URLs are built twice, first from the default prefix and then from
     * the overseas prefix. The paths stay in locals so the second pass can join the same paths to
     * the new prefix unchanged.
     */
    public PushRequestFactory(Context context) {
        String pushPath = Hc66c0fba._se_v1("") .intern();
        this.pushUrl = this.urlPrefix + pushPath;
        String unregisterPath = Hc66c0fba._se_v1("") .intern();
        this.unregisterUrl = this.urlPrefix + unregisterPath;
        String statsPath = Hc66c0fba._se_v1("") .intern();
        this.statsUrl = this.urlPrefix + statsPath;
        String subscribePath = Hc66c0fba._se_v1("") .intern();
        this.subscribeUrl = this.urlPrefix + subscribePath;
        String pushOverseasPath = Hc66c0fba._se_v1("") .intern();
        this.pushUrlOverseas = this.urlPrefix + pushOverseasPath;
        String feedbackPath = Hc66c0fba._se_v1("") .intern();
        this.feedbackUrl = this.urlPrefix + feedbackPath;
        String tokenPath = Hc66c0fba._se_v1("") .intern();
        this.tokenUrl = this.urlPrefix + tokenPath;
        String notifyPath = Hc66c0fba._se_v1("") .intern();
        this.notifyUrl = this.urlPrefix + notifyPath;
        String deletePath = Hc66c0fba._se_v1("") .intern();
        this.deleteUrl = this.urlPrefix + deletePath;
        String queryPath = Hc66c0fba._se_v1("") .intern();
        this.queryUrl = this.urlPrefix + queryPath;
        String updatePath = Hc66c0fba._se_v1("") .intern();
        this.updateUrl = this.urlPrefix + updatePath;
        String reportPath = Hc66c0fba._se_v1("") .intern();
        this.reportUrl = this.urlPrefix + reportPath;
        String configPath = Hc66c0fba._se_v1("") .intern();
        this.configUrl = this.urlPrefix + configPath;
        String logPath = Hc66c0fba._se_v1("") .intern();
        this.logUrl = this.urlPrefix + logPath;
        // Every build method calls into NetworkClient, and those methods can only run on a
        // constructed instance, so initializing the client here guarantees it is ready before any
        // request is made.
        NetworkClient.initialize();
        if (MzSystemUtils.isOverseas()) {
            // Overseas devices use another host for all endpoints
            String overseasPrefix = Hc66c0fba._se_v1("") .intern();
            // Assigning the field alone does not change URLs that were already concatenated above,
            // which is why every URL is rebuilt below. A new endpoint field must be added to both
            // passes, or overseas devices will keep using the default host for it.
            this.urlPrefix = overseasPrefix;
            this.pushUrl = this.urlPrefix + pushPath;
            this.unregisterUrl = this.urlPrefix + unregisterPath;
            this.statsUrl = this.urlPrefix + statsPath;
            this.subscribeUrl = this.urlPrefix + subscribePath;
            this.pushUrlOverseas = this.urlPrefix + pushOverseasPath;
            this.feedbackUrl = this.urlPrefix + feedbackPath;
            this.tokenUrl = this.urlPrefix + tokenPath;
            this.notifyUrl = this.urlPrefix + notifyPath;
            this.deleteUrl = this.urlPrefix + deletePath;
            this.queryUrl = this.urlPrefix + queryPath;
            this.updateUrl = this.urlPrefix + updatePath;
            this.reportUrl = this.urlPrefix + reportPath;
            this.configUrl = this.urlPrefix + configPath;
            this.logUrl = this.urlPrefix + logPath;
        }

    }

    /**
     * Sends a GET to queryUrl with two caller values and a signature made from them with signKey;
     * signKey itself never goes into the parameters. The other methods follow the same order of
     * steps: fill params, copy it, sign the original, append the signature to the copy, log,
     * execute.
     */
    public Response buildQueryRequest(String firstValue, String signKey, String secondValue) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        // The signature is computed over the params without itself
        LinkedHashMap signedParams = new LinkedHashMap(params);
        // Nothing is put into params after the copy, so SignUtils receives exactly the caller
        // entries and that map iterates in insertion order. With two values, signedParams ends up
        // with three entries in the order first, second, signature.
        String sign = SignUtils.sign(params, signKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        // String.valueOf on the map gives its toString, so the logged message lists every
        // parameter, including the signature, in insertion order.
        String paramsText = String.valueOf(signedParams);
        String message = Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        // The Response comes straight from execute, so the caller gets the outcome of the request
        // from this same call.
        return NetworkClient.get(this.queryUrl).addParams(signedParams).build().execute();
    }

    /**
     * Same steps as the query request, sent as a GET to unregisterUrl. The signature covers only
     * the two caller values.
     */
    public Response buildUnregisterRequest(String firstValue, String signKey, String secondValue) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        LinkedHashMap signedParams = new LinkedHashMap(params);
        String sign = SignUtils.sign(params, signKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        String paramsText = String.valueOf(signedParams);
        String message = Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        return NetworkClient.get(this.unregisterUrl).addParams(signedParams).build().execute();
    }

    /**
     * All three caller values are signed together. Changing any value, or the order in which the
     * values are inserted, changes the map passed to SignUtils. The request goes out as a POST to
     * tokenUrl.
     */
    public Response buildTokenRequest(String firstValue, String signKey, String secondValue, String thirdValue) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        String thirdKey = Hc66c0fba._se_v1("") .intern();
        params.put(thirdKey, thirdValue);
        LinkedHashMap signedParams = new LinkedHashMap(params);
        String sign = SignUtils.sign(params, signKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        String paramsText = String.valueOf(signedParams);
        String message = Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        return NetworkClient.post(this.tokenUrl).addParams(signedParams).build().execute();
    }

    /**
     * Three-value signed POST to notifyUrl. Its steps match the token request.
     */
    public Response buildNotifyRequest(String firstValue, String signKey, String secondValue, String thirdValue) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        String thirdKey = Hc66c0fba._se_v1("") .intern();
        params.put(thirdKey, thirdValue);
        LinkedHashMap signedParams = new LinkedHashMap(params);
        String sign = SignUtils.sign(params, signKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        String paramsText = String.valueOf(signedParams);
        String message = Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        return NetworkClient.post(this.notifyUrl).addParams(signedParams).build().execute();
    }

    /**
     * Two-value signed GET to subscribeUrl. Only the URL differs from the query request.
     */
    public Response buildSubscribeRequest(String firstValue, String signKey, String secondValue) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        LinkedHashMap signedParams = new LinkedHashMap(params);
        String sign = SignUtils.sign(params, signKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        String paramsText = String.valueOf(signedParams);
        String message = Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        return NetworkClient.get(this.subscribeUrl).addParams(signedParams).build().execute();
    }

    /**
     * Three-value signed POST to updateUrl, built the same way as the token request.
     */
    public Response buildUpdateRequest(String firstValue, String signKey, String secondValue, String thirdValue) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        String thirdKey = Hc66c0fba._se_v1("") .intern();
        params.put(thirdKey, thirdValue);
        LinkedHashMap signedParams = new LinkedHashMap(params);
        String sign = SignUtils.sign(params, signKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        String paramsText = String.valueOf(signedParams);
        String message = Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        return NetworkClient.post(this.updateUrl).addParams(signedParams).build().execute();
    }

    /**
     * Two-value signed POST to deleteUrl. It has the same parameter shape as the query request but
     * uses POST instead of GET.
     */
    public Response buildDeleteRequest(String firstValue, String signKey, String secondValue) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        LinkedHashMap signedParams = new LinkedHashMap(params);
        String sign = SignUtils.sign(params, signKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        String paramsText = String.valueOf(signedParams);
        String message = Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        return NetworkClient.post(this.deleteUrl).addParams(signedParams).build().execute();
    }

    /**
     * Three-value signed POST to reportUrl, built the same way as the token and notify requests.
     */
    public Response buildReportRequest(String firstValue, String signKey, String secondValue, String thirdValue) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        String thirdKey = Hc66c0fba._se_v1("") .intern();
        params.put(thirdKey, thirdValue);
        LinkedHashMap signedParams = new LinkedHashMap(params);
        String sign = SignUtils.sign(params, signKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        String paramsText = String.valueOf(signedParams);
        String message = Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        return NetworkClient.post(this.reportUrl).addParams(signedParams).build().execute();
    }

    /**
     * Two-value signed POST to pushUrl. The overseas variant below adds a number and a flag to the
     * same two values.
     */
    public Response buildPushRequest(String firstValue, String signKey, String secondValue) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        LinkedHashMap signedParams = new LinkedHashMap(params);
        String sign = SignUtils.sign(params, signKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        String paramsText = String.valueOf(signedParams);
        String message = Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        return NetworkClient.post(this.pushUrl).addParams(signedParams).build().execute();
    }

    /**
     * Adds two typed values to the caller strings before signing. The int becomes its decimal text
     * (for example 5 becomes "5") and the boolean becomes one of two fixed strings. All four
     * entries are strings and all four are covered by the signature.
     */
    public Response buildPushOverseasRequest(String firstValue, String signKey, String secondValue, int number, boolean enabled) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        String numberText = String.valueOf(number);
        String numberKey = Hc66c0fba._se_v1("") .intern();
        params.put(numberKey, numberText);
        String flagText;
        // The flag's wire form is whichever of these two fixed strings the branch picks, not the
        // result of String.valueOf on the boolean.
        if(enabled) {
            flagText = Hc66c0fba._se_v1("") .intern();
        } else {
            flagText = Hc66c0fba._se_v1("") .intern();
        }

        String flagKey = Hc66c0fba._se_v1("") .intern();
        params.put(flagKey, flagText);
        LinkedHashMap signedParams = new LinkedHashMap(params);
        String sign = SignUtils.sign(params, signKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        String paramsText = String.valueOf(signedParams);
        // Unlike the plain methods, this log line starts with the target URL, so the log shows
        // whether the default or the overseas prefix is in use.
        String message = this.pushUrlOverseas + Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        return NetworkClient.post(this.pushUrlOverseas).addParams(signedParams).build().execute();
    }

    /**
     * Follows the same pattern as the overseas push but has no number. The sent map holds two
     * caller strings plus the flag text, then the signature, four entries in all.
     */
    public Response buildFeedbackRequest(String firstValue, String signKey, String secondValue, boolean enabled) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        String flagText;
        if(enabled) {
            flagText = Hc66c0fba._se_v1("") .intern();
        } else {
            flagText = Hc66c0fba._se_v1("") .intern();
        }

        String flagKey = Hc66c0fba._se_v1("") .intern();
        params.put(flagKey, flagText);
        LinkedHashMap signedParams = new LinkedHashMap(params);
        String sign = SignUtils.sign(params, signKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        String paramsText = String.valueOf(signedParams);
        // This log line also starts with the target URL, followed by the full signed parameter
        // map.
        String message = this.feedbackUrl + Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        return NetworkClient.post(this.feedbackUrl).addParams(signedParams).build().execute();
    }

    /**
     * Differs from the other builders in three ways. The signing key is a fixed value rather than
     * a parameter. The optional value is added after signing. The target URL is a local value not
     * built from urlPrefix, so the constructor's overseas switch does not affect it.
     */
    public Response<String> buildUploadRequest(String firstValue, String secondValue, String optionalValue, File file) {
        LinkedHashMap params = new LinkedHashMap();
        String firstKey = Hc66c0fba._se_v1("") .intern();
        params.put(firstKey, firstValue);
        String secondKey = Hc66c0fba._se_v1("") .intern();
        params.put(secondKey, secondValue);
        LinkedHashMap signedParams = new LinkedHashMap(params);
        // Because the key is fixed here, callers cannot choose which key signs an upload, and
        // signing does not depend on any argument other than the two values.
        String uploadSignKey = Hc66c0fba._se_v1("") .intern();
        String sign = SignUtils.sign(params, uploadSignKey);
        String signName = Hc66c0fba._se_v1("") .intern();
        signedParams.put(signName, sign);
        // TextUtils.isEmpty treats both null and "" as absent, so in those cases the optional key
        // is left out entirely rather than sent with no value. When the value is present, it goes
        // only into signedParams, so it is not part of the map that was signed.
        boolean isEmpty = TextUtils.isEmpty(optionalValue);
        if(!isEmpty) {
            String optionalKey = Hc66c0fba._se_v1("") .intern();
            signedParams.put(optionalKey, optionalValue);
        }

        String paramsText = String.valueOf(signedParams);
        String message = Hc66c0fba._se_v1("") .intern() + paramsText;
        String tag = Hc66c0fba._se_v1("") .intern();
        DebugLogger.i(tag, message);
        // This URL is fixed inside the method. Unlike the endpoint fields, it is neither prefixed
        // nor switched for overseas devices.
        String uploadUrl = Hc66c0fba._se_v1("") .intern();
        String fileKey = Hc66c0fba._se_v1("") .intern();
        // The file is attached under fileKey next to the signed parameters. The result is typed as
        // Response<String>, whereas the other builders return a raw Response.
        return NetworkClient.upload(uploadUrl).addParams(signedParams).addFile(fileKey, file).build().execute();
    }
}
