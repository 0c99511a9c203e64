package unnamed;

/** Reads a system property of the device by name ("" when it is not set), as text or as a boolean. */
public final class Constants {
    public static String getValue(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException e) {
            return System.getProperty(key, "");
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getValue(key);
        return value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
    }
}
