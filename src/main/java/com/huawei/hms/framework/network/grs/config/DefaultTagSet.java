/*
 * HashSet that fills itself with four decoded tag strings when constructed, and equal strings
 * collapse into one element; CountryCodeResolver uses it for knownCountryKeys.
 */
package com.huawei.hms.framework.network.grs.config;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;

final class DefaultTagSet extends HashSet<String> {
     public DefaultTagSet(int capacity) {
        super(capacity);
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
     }
}
