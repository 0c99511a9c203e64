/*
 * Provides one shared Logger for the dynamic-config code, set up once with a global tag, a
 * file-output property, a file-name suffix and a stack offset, with logcat output turned off. The
 * LoggerHolder static initializer creates the single LogHelper when the holder class is first
 * used. Every static log method goes through that instance.
 */
package com.getui.gtc.dyc.log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

/**
 * 日志处理
 */
public class LogHelper {

    /**
     * Built from GtcProvider.context() at creation, so it uses whatever context GtcProvider holds
     * when LoggerHolder first loads.
     */
    private Logger logger = new Logger(GtcProvider.context());

    private LogHelper() {
        // 设定全局标记 TAG
        logger.setGlobalTag(StringDecoder._se_v1("").intern());

        // 设置是否输出日志到文件
        logger.setFileEnableProperty(StringDecoder._se_v1("").intern());

        logger.setLogcatEnable(false);

        // 文件名后缀
        logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());

        // 堆栈帧数偏移量
        logger.setStackOffset(1);
    }

    public static Logger getLogger() {
        return LoggerHolder.getInstance().logger;
    }

    public static void logError(String msg) {
        LoggerHolder.getInstance().logger.e(msg);
    }

    public static void logWarn(Throwable msg) {
        LoggerHolder.getInstance().logger.w(msg);
    }

    public static void logException(Throwable e) {
        LoggerHolder.getInstance().logger.e(e);
    }

    public static class LoggerHolder {

        private static LogHelper instance;

        static {
            // Class-loading runs this initializer once, so every caller shares this one LogHelper
            // and its Logger.
            instance = new LogHelper();
        }

        public static LogHelper getInstance() {
            return instance;
        }
    }
}
