package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies an IDC config (a JSON object) to the server addresses: its push server list becomes
 * {@link SDKUrlConfig#xfrAddress}. A text that is no JSON object is refused with an IllegalArgumentException.
 */
public final class ConfigParser {
    private ConfigParser() {
    }

    /** {@code fromServer}: the config was just fetched (the only caller passes true). */
    public static void parse(String config, boolean fromServer) {
        try {
            JSONObject json = new JSONObject(config);
            JSONArray servers = json.optJSONArray(StringDecoder._se_v1("").intern());
            if (servers != null && servers.length() > 0) {
                String[] addresses = new String[servers.length()];
                for (int i = 0; i < addresses.length; i++) {
                    addresses[i] = servers.getString(i);
                }
                SDKUrlConfig.xfrAddress = addresses;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
