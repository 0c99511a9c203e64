/*
 * Builds an HTTP request whose JSON body holds a fixed field, the upload type, the client id and
 * the given bytes encoded by UrlParser into a string, and it interprets the server's reply. A
 * reply whose status field equals an expected value marks the upload as done. For type 10 that
 * reply also clears the FileStore records, and when needUpdate is true it also updates a database
 * row and records the report time. The public constructor always uses type 10, while the private
 * one takes a type and targets the configured BI upload URL.
 */
package com.igexin.push.core.response;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;
import com.igexin.push.check.FileStore;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.DataManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.cache.ConfigStore;
import com.igexin.push.http.HttpRequest;
import com.igexin.push.storage.DatabaseHelper;

import org.json.JSONObject;

public final class BiUploadResponse extends HttpRequest {

    public static final String EMPTY = "";

    public boolean uploaded;

    private boolean needUpdate;

    /**
     * Only the public constructor sets this, to 10; an instance from the private constructor keeps
     * the default 0, so onResponse does not clear FileStore for it.
     */
    private int uploadType;

    public BiUploadResponse(String url, byte[] data) {
        super(url);
        needUpdate = false;
        uploadType = 10;
        buildPayload(data, 10);
    }

    private BiUploadResponse(byte[] data, int type) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        needUpdate = false;
        buildPayload(data, type);
    }

    /**
     * Any exception from put or from the string conversion is swallowed, leaving body as it was
     * before the call.
     */
    private void buildPayload(byte[] gzData, int type) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put(StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
            jsonBody.put(StringDecoder.decodeString("").intern(), String.valueOf(type));
            jsonBody.put(StringDecoder.decodeString("").intern(), PushConfig.clientId);
            jsonBody.put(StringDecoder.decodeString("").intern(), new String(UrlParser.encodeBytes(gzData), StringDecoder.decodeString("").intern()));
            // getBytes with no argument uses the platform default charset.
            body = jsonBody.toString().getBytes();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final void onResponse(byte[] response) {
        try {
            String jsonStr = new String(response);
            JSONObject json = new JSONObject(jsonStr);
            String key = StringDecoder.decodeString("").intern();
            // A reply without the status key, or with a different status, returns with uploaded
            // still false.
            if (!json.has(key)) {
                return;
            }

            String status = json.getString(key);
            if (!StringDecoder.decodeString("").intern().equals(status)) {
                return;
            }

            uploaded = true;

            if (uploadType == 10) {
                FileStore.clearRecords();
            }

            if (needUpdate) {
                ContentValues cv = new ContentValues();
                String[] whereColumns = new String[1];
                // The chained assignment stores the column name in whereColumns[0] while also
                // using it as the ContentValues key, so the update both sets that column and
                // matches on it.
                cv.put(whereColumns[0] = StringDecoder.decodeString("").intern(), StringDecoder.decodeString("").intern());
                DatabaseHelper database = DataManager.Holder.getInstance().dbHelper;
                String[] whereArgs = {StringDecoder.decodeString("").intern()};
                database.update(StringDecoder.decodeString("").intern(), cv, whereColumns, whereArgs);

                ConfigStore cs = ConfigStore.getInstance();
                long currentTime = System.currentTimeMillis();
                cs.setLastReportTime(currentTime);
            }
        } catch (Throwable thrown) {
            // Any failure, including a JSON parse error on a reply that is not JSON, leaves
            // onResponse unwrapped through rethrow.
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
