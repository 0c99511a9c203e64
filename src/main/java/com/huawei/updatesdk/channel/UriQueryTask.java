/*
 * Reads a server URL from a content provider on a background thread. When a URL is found, the task
 * makes it the update config's server URL and caches it under the given key with the current time.
 * It returns the URL. It returns null when the URI is empty, the query gives no cursor or no rows,
 * or an Exception is thrown before the URL is read. The cursor is closed on every path that opened
 * one.
 */
package com.huawei.updatesdk.channel;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hc66c0fba;

import com.huawei.updatesdk.framework.app.context.AppContextHolder;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.logging.Logger;
import com.huawei.updatesdk.service.otaupdate.UpdateConfig;
import com.huawei.updatesdk.core.cache.ServerDataCache;

public class UriQueryTask extends AsyncTask<Void, Void, String> {
    /**
     * Key under which both the read time and the URL are saved.
     */
    private String cacheKey;
    private String uriString;

    public UriQueryTask(String uri, String key) {
        this.uriString = uri;
        this.cacheKey = key;
    }

    @Override
    public String doInBackground(Void... voids) {
        String tag = Hc66c0fba._se_v1("").intern();
        String tag2 = Hc66c0fba._se_v1("").intern();
        // An empty or null URI returns before any query is made.
        if (TextUtils.isEmpty(this.uriString)) {
            return null;
        }
        String url = null;
        Cursor cursor = null;
        Uri uri = Uri.parse(this.uriString);
        try {
            cursor = AppContextHolder.getInstance().getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                UpdateLog.logError(tag2, Hc66c0fba._se_v1("").intern());
            } else {
                // Only the first row is read; any further rows are ignored.
                if (cursor.moveToFirst()) {
                    url = cursor.getString(cursor.getColumnIndex(Hc66c0fba._se_v1("").intern()));
                    UpdateConfig.getInstance().setServerUrl(url);
                    // The timestamp and the value share cacheKey, and each successful read
                    // overwrites both.
                    ServerDataCache.getInstance().saveTimestamp(this.cacheKey, System.currentTimeMillis());
                    ServerDataCache.getInstance().saveValue(this.cacheKey, url);
                } else {
                    UpdateLog.logError(tag2, Hc66c0fba._se_v1("").intern());
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exp) {
                    Logger.log(tag2, tag);
                }
            }
        } catch (Exception exp2) {
            // The Exception is swallowed after logging, and the method returns url. That value is
            // still null unless the failure came after the URL was read.
            UpdateLog.logError(tag2, Hc66c0fba._se_v1("").intern() + exp2.toString());
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exp3) {
                    Logger.log(tag2, tag);
                }
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception exp4) {
                    Logger.log(tag2, tag);
                }
            }
            throw th;
        }
        return url;
    }
}
