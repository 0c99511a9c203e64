package com.huawei.hms.framework.network.grs.utils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

/**
 * this class can check the value is expired or not.
 *
 */
public class ExpiryChecker {

    private static final String tag = "";

    /**
     * the value is expired?
     * @param taskExpire expired time for task
     * @return boolean Comparing the value with the current time
     */
    public static boolean isExpired(Long taskExpire) {
        if (null == taskExpire) {
            Logger.v(tag, StringDecoder._se_v1("").intern());
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            if ((taskExpire - now) < 0) {
                Logger.v(tag,
                        StringDecoder._se_v1("").intern());
                return true;
            }
            Logger.v(tag,
                    StringDecoder._se_v1("").intern());
            return false;
        } catch (NumberFormatException nfe) {
            Logger.v(tag, StringDecoder._se_v1("").intern());
        }
        return true;
    }

    /**
     * checks whether the value expires within the given delay.
     * @param taskExpire expired time for task
     * @param delayMillseconds Delay time of long type
     * @return boolean
     */
    public static boolean isExpiredWithDelay(Long taskExpire, long delayMillseconds) {
        if (null == taskExpire) {
            Logger.v(tag, StringDecoder._se_v1("").intern());
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            if ((taskExpire - (now + delayMillseconds)) < 0) {
                return true;
            }
            Logger.v(tag,
                    StringDecoder._se_v1("").intern());
            return false;
        } catch (NumberFormatException nfe) {
            Logger.v(tag, StringDecoder._se_v1("").intern());
        }
        return true;
    }
}
