package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Who asks GRS: the app name and the service, registration and issue countries.
 */
public class GrsBaseInfo {
    private String appName;
    private String serCountry;
    private String regCountry;
    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    /**
     * @return the url query of the fields that are set, with the given app name
     */
    public String getGrsReqParamJoint(boolean flagA, boolean flagB, String appName, Context context) {
        Uri.Builder builder = new Uri.Builder();
        append(builder, "appName", appName);
        append(builder, "ser_country", serCountry);
        append(builder, "reg_country", regCountry);
        append(builder, "issue_country", issueCountry);
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }

    /**
     * @return the key under which the answers for this package and these fields are kept
     */
    public String getGrsParasKey(boolean flagA, boolean flagB, Context context) {
        return (context == null ? "" : context.getPackageName()) + '|' + nonNull(appName) + '|' + nonNull(serCountry)
                + '|' + nonNull(regCountry) + '|' + nonNull(issueCountry);
    }

    private static void append(Uri.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(name, value);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
