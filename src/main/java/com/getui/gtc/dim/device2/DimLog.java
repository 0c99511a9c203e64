/*
 * Routes this module's debug, warning and error messages to one shared Logger. That Logger is
 * configured once in the private constructor with a global tag, a file-enable property and a file
 * name suffix, and its logcat output is turned off.
 */
package com.getui.gtc.dim.device2;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class DimLog {

    private Logger logger = new Logger(GtcProvider.context());

    private DimLog() {
        logger.setGlobalTag(StringDecoder._se_v1("").intern());
        logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public DimLog(byte b) {
        this();
    }

    public static void debug(String msg) {
        LogHolder.getInstance().logger.d(msg);
    }

    public static void warn(Throwable throwable) {
        LogHolder.getInstance().logger.w(throwable);
    }

    public static void warnMessage(String msg) {
        LogHolder.getInstance().logger.w(msg);
    }

    public static void error(Throwable throwable) {
        LogHolder.getInstance().logger.e(throwable);
    }

    public static final class LogHolder {
        /**
         * This is created on the first use of LogHolder, so the first call to any static log
         * method sets up the Logger. GtcProvider.context() must be available by then.
         */
        private static DimLog INSTANCE = new DimLog((byte) 0);

        public static DimLog getInstance() {
            return INSTANCE;
        }
    }

}
