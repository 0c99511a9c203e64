/*
 * Fetches a notification's pictures on the AsyncTask background thread, then on the main thread
 * shows the notification and reports success or failure to the callback. The result list has one
 * slot per URL in the order given, holding null for a URL that was empty, disallowed or failed, so
 * NotifyAdapterUtil reads slot 0 as the icon and slot 1 as the big picture.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.push.command2.NotificationHandler;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Loads a notification's icon and picture (when the network may be used), then shows it. */
public final class ImageLoadTask extends AsyncTask<String, Void, List<Bitmap>> {
    private static final String TAG = "ImageLoadTask";

    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    private final boolean allowNet;
    private final NotificationHandler.ImageCallback callback;

    public ImageLoadTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet, NotificationHandler.ImageCallback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    @Override
    protected List<Bitmap> doInBackground(String... urls) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String url : urls) {
            // With network use off, every slot is null, and the notification is still shown
            // without images.
            bitmaps.add(allowNet && !TextUtils.isEmpty(url) ? load(url) : null);
        }
        return bitmaps;
    }

    private static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each take up to 30 seconds, so one slow picture can hold
            // the task for about a minute.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream gives null for data that is not an image, which ends up the same as
                // a failed load.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "load " + url, e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, so no connection is left open.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(List<Bitmap> bitmaps) {
        // Runs on the main thread, and the callback gets exactly one of onSuccess or onFailure.
        if (NotifyAdapterUtil.showNotification(context, item, msgId, bitmaps)) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
