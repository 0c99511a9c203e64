/*
 * Maps numeric return codes to message strings. Eleven codes have fixed messages, and any other
 * code gets a common text with the number appended.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Status messages class
 *
 */
public final class StatusMessages {
    /**
     * Get error string mapping
     *
     * @param rtnCode return code
     * @return return string mapping
     */
    public static String getErrorMessage(int rtnCode) {
        // The cases are distinct constants, so their order does not change the result. Each
        // matched code returns at once, with no fall-through.
        switch (rtnCode) {
            case 1000:
                return StringDecoder.decodeString("").intern();
            case 1201:
                return StringDecoder.decodeString("").intern();
            case 2000:
                return StringDecoder.decodeString("").intern();
            case 2100:
                return StringDecoder.decodeString("").intern();
            case 2101:
                return StringDecoder.decodeString("").intern();
            case 1202:
                return StringDecoder.decodeString("").intern();
            case 1203:
                return StringDecoder.decodeString("").intern();
            case 2201:
                return StringDecoder.decodeString("").intern();
            case 2202:
                return StringDecoder.decodeString("").intern();
            case 2203:
                return StringDecoder.decodeString("").intern();
            case 2204:
                return StringDecoder.decodeString("").intern();
            default:
                // Example: rtnCode 42 returns the default text followed by "42". A negative code
                // keeps its minus sign, as in "-5".
                return StringDecoder.decodeString("").intern() + rtnCode;
        }
    }
}
