package com.huawei.hms.framework.network.grs.request.report;

import java.util.List;

/**
 * The GRS server config: base urls, the cache and query url templates and the timeout in seconds.
 */
public class ConfigStore {
    private List<String> entries;
    private String primaryValue;
    private String secondaryValue;
    private int numericValue;

    public void setEntries(List<String> entries) {
        this.entries = entries;
    }

    /** @return the base urls */
    public List<String> getBaseUrls() {
        return entries;
    }

    public void setPrimaryValue(String value) {
        this.primaryValue = value;
    }

    /** @return the cache url template */
    public String getCacheUrlTemplate() {
        return primaryValue;
    }

    public void setSecondaryValue(String value) {
        this.secondaryValue = value;
    }

    /** @return the query url template, formatted with the app name */
    public String getQueryUrlTemplate() {
        return secondaryValue;
    }

    public void setNumericValue(int value) {
        this.numericValue = value;
    }

    /** @return the query timeout in seconds */
    public int getTimeoutSeconds() {
        return numericValue;
    }
}
