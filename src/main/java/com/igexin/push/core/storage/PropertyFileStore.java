/*
 * Settings are held as text in one shared Properties set that mirrors a file in the app context's
 * files folder. The file is read lazily on the first get or put, and every put writes the whole
 * set back. getBoolean and getLong parse the text that getString returns. Reads and writes are
 * synchronized on the single instance.
 */
package com.igexin.push.core.storage;

import com.igexin.push.core.PushConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/** Small key/value settings kept in a properties file in the app's files folder. */
public final class PropertyFileStore {
    private static final String FILE_NAME = "push.properties";
    private static final PropertyFileStore INSTANCE = new PropertyFileStore();
    private final Properties properties = new Properties();
    private boolean loaded;

    private PropertyFileStore() {
    }

    public static PropertyFileStore getInstance() {
        return INSTANCE;
    }

    private File file() {
        // The path is null until the app context is set, so no reading or writing happens before
        // then.
        return PushConfig.appContext == null ? null : new File(PushConfig.appContext.getFilesDir(), FILE_NAME);
    }

    private void load() {
        if (loaded) {
            return;
        }
        File file = file();
        if (file == null) {
            return;
        }
        // The flag is set only once a path exists, so a call made before the context is set tries
        // again later. A missing or unreadable file leaves the set empty and is not read again.
        loaded = true;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (Exception e) {
            }
        }
    }

    public synchronized void putProperty(String key, Object value) {
        load();
        properties.setProperty(key, String.valueOf(value));
        File file = file();
        if (file != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // If the write fails, the error is dropped and the new value lives only in memory.
                properties.store(out, null);
            } catch (Exception e) {
            }
        }
    }

    public synchronized String getString(String key) {
        load();
        return properties.getProperty(key);
    }

    /** The stored flag, else the given default, else false. */
    public boolean getBoolean(String key, boolean... defaultValue) {
        String value = getString(key);
        if (value == null) {
            // For an absent key, getBoolean("x") gives false and getBoolean("x", true) gives true.
            return defaultValue.length > 0 && defaultValue[0];
        }
        return Boolean.parseBoolean(value);
    }

    /** The stored number, 0 when absent or unreadable. */
    public long getLong(String key) {
        try {
            // A null value, or text such as "abc", throws here, so the result is 0.
            return Long.parseLong(getString(key));
        } catch (Exception e) {
            return 0;
        }
    }
}
