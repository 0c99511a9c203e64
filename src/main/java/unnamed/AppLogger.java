/*
 * Exposes one shared logger, a LogAdaptor built with a decoded tag string and the integer 1.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * 应用自己的Logger类
 */
public class AppLogger extends LogAdaptor{
    public static final AppLogger instance = new AppLogger();

    public AppLogger(){
        super(StringDecoder.decodeString("").intern(), 1);
    }
}
