package unnamed;

/** Warning and error logging of UrlHosts, written through ErrorLog. */
public final class LogUtil {
    public static void warn(String tag, String msg) {
        ErrorLog.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        ErrorLog.error(tag, msg);
    }
}
