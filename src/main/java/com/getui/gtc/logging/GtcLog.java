/*
 * Static logging facade that sends every call to one shared Logger held in a nested holder class.
 * Building that instance sets a decoded tag as both global tag and log-file suffix, sets a
 * file-enable property, turns logcat output off and sets a stack offset of one.
 */
package com.getui.gtc.logging;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class GtcLog {

	private GtcLog() {
		logger = new Logger(GtcProvider.context());
		String tag = StringDecoder.decodeString("").intern();
		logger.setGlobalTag(tag);
		logger.setFileEnableProperty(StringDecoder.decodeString("").intern());
		logger.setLogcatEnable(false);
		logger.setLogFileNameSuffix(tag);
		logger.setStackOffset(1);
	}

	/**
	 * The argument is ignored; this runs the same setup as the private constructor.
	 */
	public GtcLog(byte unused) {
		this();
	}

	public Logger logger;

	/**
	 * Holds the single shared instance.
	 */
	public static final class InstanceHolder {
		/**
		 * The JVM builds this once, when a logging method first touches InstanceHolder.
		 */
		private static GtcLog instance = new GtcLog((byte) 0);

		public static GtcLog getInstance() {
			return instance;
		}
	}

	public static void debug(String msg) {

		InstanceHolder.getInstance().logger.d(msg);
	}

	public static void warn(Throwable ex) {
		InstanceHolder.getInstance().logger.w(ex);

	}

	public static void warn(String msg) {
		InstanceHolder.getInstance().logger.w(msg);
	}

	public static void error(Throwable ex) {
		InstanceHolder.getInstance().logger.e(ex);
	}

	public static void error(String msg) {
		InstanceHolder.getInstance().logger.e(msg);
	}

	/**
	 * Both file methods pass 2 as the first argument and leave either the message or the throwable
	 * null.
	 */
	public static void fileError(Throwable ex) {
		InstanceHolder.getInstance().logger.filelog(2, null, null, ex);
	}

	public static void fileDebug(String msg) {
		InstanceHolder.getInstance().logger.filelog(2, null, msg, null);
	}

}
