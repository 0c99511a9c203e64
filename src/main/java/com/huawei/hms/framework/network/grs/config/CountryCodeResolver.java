/*
 * Picks the country code for a routing query from a list of country sources held in totalCountStr.
 * getCountry returns null for an empty list and a fixed decoded value when the list equals either
 * of two decoded markers. Any other list goes to resolveCountry, which walks the entries in order
 * and returns the first usable country, taken from the GrsBaseInfo fields or from a route query.
 * Only entries found in knownCountryKeys are considered.
 */
package com.huawei.hms.framework.network.grs.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsQueryParams;
import com.huawei.hms.framework.network.grs.request.GrsRouteQuery;

import java.util.Collections;
import java.util.Set;

public class CountryCodeResolver {
    private static final String logTag = "";

    /**
     * Built once from DefaultTagSet and wrapped as unmodifiable, so callers can read this set but
     * any attempt to add or remove throws.
     */
    public static final Set<String> knownCountryKeys = Collections.unmodifiableSet(new DefaultTagSet(16));

    public static String getCountry(Context context, GrsQueryParams grsParas, String totalCountStr, GrsBaseInfo baseInfo,
            boolean isSync) {
        // Null and empty input both return null here, which differs from the empty string that
        // resolveCountry returns when no entry matches.
        if (TextUtils.isEmpty(totalCountStr)) {
            Logger.w(logTag, StringDecoder._se_v1("").intern());
            return null;
        } else {
            // Either marker short-circuits with a fixed result, and baseInfo is never read.
            if (StringDecoder._se_v1("").intern().equals(totalCountStr)
                    || StringDecoder._se_v1("").intern().equals(totalCountStr)) {
                Logger.v(logTag, StringDecoder._se_v1("").intern());
                return StringDecoder._se_v1("").intern();
            } else {
                return resolveCountry(context, grsParas, totalCountStr, baseInfo, isSync);
            }
        }
    }

    private static String resolveCountry(Context context, GrsQueryParams grsParas, String totalCountStr, GrsBaseInfo baseInfo,
            boolean isSync) {

        String serCountry = baseInfo.getSerCountry();
        String regCountry = baseInfo.getRegCountry();
        String issueCountry = baseInfo.getIssueCountry();
        // Each piece is trimmed before every comparison, so spaces around the separator do not
        // matter.
        String[] countryArray = totalCountStr.split(StringDecoder._se_v1("").intern());
        // Entry order sets the priority. For a list "A,B" where A's matching field is empty or the
        // placeholder, A is skipped and B is tried next.
        for (String country : countryArray) {
            if (knownCountryKeys.contains(country.trim())) {
                // Each of the first three branches needs its tag to match and its field to be
                // non-empty and different from a decoded placeholder. A tag whose field fails that
                // test does not return and falls through to the later branches.
                if (StringDecoder._se_v1("").intern().equals(country.trim())
                    && !TextUtils.isEmpty(serCountry) && !StringDecoder._se_v1("").intern().equals(serCountry)) {
                    Logger.i(logTag, StringDecoder._se_v1("").intern() + serCountry);
                    return serCountry;
                } else if (StringDecoder._se_v1("").intern().equals(country.trim())
                    && !TextUtils.isEmpty(regCountry) && !StringDecoder._se_v1("").intern().equals(regCountry)) {
                    Logger.i(logTag, StringDecoder._se_v1("").intern() + regCountry);
                    return regCountry;
                } else if (StringDecoder._se_v1("").intern().equals(country.trim())
                    && !TextUtils.isEmpty(issueCountry) && !StringDecoder._se_v1("").intern().equals(issueCountry)) {
                    Logger.i(logTag, StringDecoder._se_v1("").intern() + issueCountry);
                    return issueCountry;
                 } else if (StringDecoder._se_v1("").intern().equals(country.trim())) {
                    // The query gets a fresh GrsBaseInfo instead of the caller's baseInfo, and
                    // isSync is passed on to queryUrl.
                    GrsRouteQuery grsRouteQuery = new GrsRouteQuery(context, grsParas, new GrsBaseInfo());
                    serCountry = grsRouteQuery.queryUrl(isSync);
                    Logger.i(logTag, StringDecoder._se_v1("").intern() + serCountry);
                    return serCountry;
                }
            }
        }
        // Reached when no entry is a known key or every known entry lacked a usable value.
        return "";
    }
}
