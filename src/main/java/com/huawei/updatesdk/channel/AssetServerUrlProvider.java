/*
 * Supplies a fallback server URL read from a JSON file bundled in the app assets, for use when
 * ServerUrlProvider cannot resolve one through GRS. getFallbackUrl reads the asset with readAsset,
 * walks the route list under the first entry of the top-level array, and keeps the matching
 * route's address in cachedUrl1 so later calls skip the asset. It also reports the site key from
 * UpdateConfig and turns on cache use for refresh checks.
 */
package com.huawei.updatesdk.channel;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.UpdateConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetServerUrlProvider extends ServerUrlProvider {

    /**
     * Empty means not yet found; a lookup that matches nothing leaves it empty, so the next call
     * reads the asset again.
     */
    private String cachedUrl1 = "";

    private String readAsset(Context context, String file) throws IOException {
        InputStream in = context.getAssets().open(file);
        // The buffer is sized from available() and filled by a single read call, whose byte count
        // is logged.
        byte[] buf = new byte[in.available()];
        int read = in.read(buf);
        String message = StringDecoder.decodeString("").intern() + read;
        UpdateLog.info(StringDecoder.decodeString("").intern(), message);
        in.close();
        return new String(buf, StringDecoder.decodeString("").intern());
    }

    @Override
    public String getServiceName() {
        return StringDecoder.decodeString("").intern();
    }

    @Override
    public String getFallbackUrl(Context context) {
        if (!TextUtils.isEmpty(cachedUrl1)) {
            return cachedUrl1;
        }

        try {
            String json = readAsset(context, StringDecoder.decodeString("").intern());
            JSONArray routes = new JSONObject(json).getJSONArray(StringDecoder.decodeString("").intern()).getJSONObject(0)
                    .getJSONArray(StringDecoder.decodeString("").intern());
            // Every route is checked with no early break, so when several routes match, the last
            // one wins.
            for (int i = 0; i < routes.length(); i++) {
                JSONObject route = routes.getJSONObject(i);
                String type = route.getString(StringDecoder.decodeString("").intern());
                if (TextUtils.equals(StringDecoder.decodeString("").intern(), type)) {
                    cachedUrl1 = route.getJSONObject(StringDecoder.decodeString("").intern()).getString(StringDecoder.decodeString("").intern());
                }
            }
        } catch (Exception e) {
            // Any I/O or parse failure is only logged, and whatever was cached so far is returned,
            // possibly empty.
            UpdateLog.error(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
        }

        return cachedUrl1;
    }

    @Override
    public void onServersLoaded(List<String> servers) {
    }

    @Override
    public String getSiteKey() {
        return UpdateConfig.getInstance().getSiteKey();
    }

    @Override
    public boolean isCacheEnabled() {
        // The base class passes this to NetworkUtil.isRequestAllowed when deciding whether a
        // refresh may run.
        return true;
    }
}
