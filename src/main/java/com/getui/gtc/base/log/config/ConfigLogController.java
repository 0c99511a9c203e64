/*
 * Decides whether logging is on by reading a properties file named after the app's package, first
 * from the APK assets and then from three storage locations. It then filters log calls and
 * forwards the ones that pass to a wrapped formatter. The constructor stores the application
 * context, wraps the formatter, and loads the settings once. loadSettings can be called again
 * later with another key to re-read every source. isLoggable accepts only certain level bits, and
 * only while at least one source has enabled logging; log strips those bits before delegating.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.wrapper.DestinationWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ConfigLogController implements ILogController{
    private String key;
    private ILogFormatter formatter;
    private Context context;
    private boolean assetEnabled;
    private boolean fileEnabled;
    public ConfigLogController(Context context,ILogFormatter formatter) {
        // The default property key comes from a constant and goes straight into loadSettings,
        // which stores it in this field again.
        key = StringDecoder._se_v1("").intern();
        // Only the application context is kept, so a short-lived context passed in is not retained
        // by a long-lived controller.
        this.context = context.getApplicationContext();
        this.formatter = DestinationWrapper.wrap(formatter);
        loadSettings(key);
    }
    /**
     * Each source is read on its own, and any failure (missing file, unreadable stream, bad
     * format) is swallowed, leaving that flag unchanged. assetEnabled depends only on the asset
     * file, while fileEnabled is combined across the three storage files.
     */
    public final void loadSettings(String key) {
        String sep = StringDecoder._se_v1("").intern();
        String defValue = StringDecoder._se_v1("").intern();
        String suffix = StringDecoder._se_v1("").intern();
        this.key = key;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(context.getPackageName() + suffix);
            Properties properties = new Properties();
            properties.load(inputStream);
            // parseBoolean yields true only for the text "true" in any letter case, so any other
            // stored value disables asset logging.
            assetEnabled = Boolean.parseBoolean(properties.getProperty(this.key,defValue));
        } catch (Throwable e){
            // ignoring
        } finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignoring
                }
            }
        }
        try {
            inputStream = new FileInputStream(new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern(), context.getPackageName() + suffix));
            Properties properties = new Properties();
            properties.load(inputStream);
            // This is a plain assignment, unlike the OR used by the two later blocks. So when this
            // file is readable, it overrides whatever an earlier load left in fileEnabled.
            fileEnabled = Boolean.parseBoolean(properties.getProperty(this.key,defValue));
        } catch (Throwable e){
            // ignoring
        } finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignoring
                }
            }
        }
        try {
            // getExternalFilesDir can return null when storage is unavailable; the resulting
            // NullPointerException is caught like any other failure.
            inputStream = new FileInputStream(
            context.getExternalFilesDir(null).getAbsolutePath() + sep + context.getPackageName() + suffix);
            Properties properties = new Properties();
            properties.load(inputStream);
            // The OR means any one of the storage files can enable file logging; a later file
            // cannot turn off an earlier true.
            fileEnabled = fileEnabled || Boolean.parseBoolean(properties.getProperty(this.key,defValue));
        } catch (Throwable e){
            // ignoring
        } finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignoring
                }
            }
        }
        try {
            inputStream = new FileInputStream(context.getFilesDir().getAbsolutePath() + sep + context.getPackageName() + suffix);
            Properties properties = new Properties();
            properties.load(inputStream);
            fileEnabled = fileEnabled || Boolean.parseBoolean(properties.getProperty(this.key,defValue));
        } catch (Throwable e){
            // ignoring
        } finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignoring
                }
            }
        }
    }

    @Override
    public final boolean isLoggable(int level,String tag) {
        // Example: level 0x23 masks to 0x20 (32) and passes; 0x05 masks to 0 and passes; 0x13
        // masks to 0x10 and is rejected. Even a passing level also needs one of the two flags to
        // be set.
        return ((level & 0xf0) == 0 || (level & 0xf0) == 32) && (assetEnabled || fileEnabled);
    }

    @Override
    public final void log(int level,String tag,String msg,Throwable tr) {
        // Example: 0x23 becomes 3 before it reaches the formatter; levels with no high bits set
        // pass through unchanged.
        if ((level & 0xf0) != 0) {
            level = level & 0xf;
        }
        this.formatter.log(level,tag,msg,tr);
    }
}
