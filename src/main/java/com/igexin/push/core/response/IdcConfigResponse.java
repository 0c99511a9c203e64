/*
 * Requests IDC configuration and applies the reply by Base64-decoding it, decompressing it and
 * reading it as text. The text is saved through a scheduled task and parsed, then the static
 * idcList given to the constructor is saved and turned into the IDC URL list. ConfigStore's
 * setAnAsync receives 0 on success and the current time on failure, including network errors
 * reported through onError. Because idcList is static, every pending response uses the list from
 * the most recently constructed instance.
 */
package com.igexin.push.core.response;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.compress.Compressor;
import com.igexin.log.LogUtil;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.IdcListSaveTask;
import com.igexin.push.config.IdcConfigSaveTask;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.actions.ServerConfigHandler;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.http.HttpRequest;

import org.json.JSONArray;

public final class IdcConfigResponse extends HttpRequest {

    public static final String EMPTY = "";

    public static JSONArray idcList;

    public IdcConfigResponse(String url, JSONArray idcArray) {
        super(url);
        idcList = idcArray;
    }

    private static void setIdcList(JSONArray idcArray) {
        idcList = idcArray;
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final void onError(Exception exc) {
        ConfigStore.getInstance().setAnAsync(System.currentTimeMillis());
        LogUtil.logMessage(new StringBuilder(StringDecoder.decodeString("").intern()).append(exc.toString()).toString());
    }

    @Override
    public final void onResponse(byte[] data) {
        // A null body is ignored entirely, so no config is applied and setAnAsync is left
        // untouched.
        if (data != null) {
            try {
                byte[] decode = Base64.decode(data, Base64.DEFAULT);
                byte[] decompressor = Compressor.decompress(decode);
                String config = new String(decompressor);
                LogUtil.logMessage(new StringBuilder(StringDecoder.decodeString("").intern()).append(config).toString());
                ConfigManager manager = ConfigManager.getInstance();
                AlarmTaskScheduler.getInstance().process(new IdcConfigSaveTask(manager, config), true, false);
                ConfigParser.parse(config, true);
                // The value is reset to 0 only after parsing succeeds, and a later failure in the
                // IDC steps still reaches the catch and overwrites it with the current time.
                ConfigStore.getInstance().setAnAsync(0L);
                ConfigManager managerForIdc = ConfigManager.getInstance();
                // If idcList is null, toString throws and the catch records a failure even though
                // the config was already parsed.
                String idcJson = idcList.toString();
                AlarmTaskScheduler.getInstance().process(new IdcListSaveTask(managerForIdc, idcJson), true, false);
                SDKUrlConfig.setIdcConfigUrl(ServerConfigHandler.toStringArray(idcList));
            } catch (Exception e) {
                ConfigStore.getInstance().setAnAsync(System.currentTimeMillis());
                // The failure time is recorded before the exception is passed on to the caller.
                throw e;
            }
        }
    }
}
