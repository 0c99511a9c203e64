package com.huawei.updatesdk.service.otaupdate;

/**
 * Settings of the update check: the site-key app that supplies the server address,
 * the country code for the address lookup, and the server address itself.
 */
public final class UpdateConfig {
    private static final UpdateConfig INSTANCE = new UpdateConfig();

    private String siteKey;
    private String countryCode;
    private String serverUrl;

    private UpdateConfig() {
    }

    public static UpdateConfig getInstance() {
        return INSTANCE;
    }

    public String getSiteKey() {
        return siteKey;
    }

    public void setSiteKey(String siteKey) {
        this.siteKey = siteKey;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
