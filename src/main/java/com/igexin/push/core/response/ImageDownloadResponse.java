/*
 * Downloads an image, decodes the bytes as a bitmap and writes it as a PNG under
 * PushConfig.imageDir. The file name is the stored name with two decoded tokens removed, plus a
 * decoded suffix. On success the saved path goes into the action bean's subtitle or summary field,
 * chosen by actionType 2 or 8, and the callback receives onSuccess with that bean. Undecodable
 * data, exceptions and request errors all lead to onFailure, and a null callback is simply
 * skipped.
 */
package com.igexin.push.core.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.ActionSettingsBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadResponse extends HttpRequest {

    public static final int ACTION_TYPE_SUBTITLE = 2;

    public static final int ACTION_TYPE_SUMMARY = 8;

    public static final int REQUEST_TYPE = 65557;

    private static final String EMPTY = "";

    private int actionType;

    private ImageDownloadCallback callback;

    private String fileName;

    private String name;

    private BaseActionBean actionBean;

    public ImageDownloadResponse(String url, String fileName, String name, BaseActionBean actionBean, int type, ImageDownloadCallback callback) {
        super(url);
        this.actionBean = actionBean;
        this.name = name;
        actionType = type;
        this.callback = callback;
        this.fileName = fileName;
        compressed = false;
    }

    /**
     * Any other action type leaves the bean unchanged; for 2 or 8 the bean must be an
     * ActionSettingsBean, otherwise the cast throws and onResponse's catch turns that into
     * onFailure.
     */
    private void setImagePath(String url) {
        int i = actionType;
        if (!(i != 2)) {
            ActionSettingsBean subtitleBean = (ActionSettingsBean) actionBean;
            subtitleBean.subtitle = url;
        }
        if (!(i != 8)) {
            ActionSettingsBean summaryBean = (ActionSettingsBean) actionBean;
            summaryBean.summary = url;
        }
    }

    /**
     * Creates the image directory if it is absent, the same step that onResponse performs inline.
     */
    private static void getUrl() {
        File file = new File(PushConfig.imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public final int getType() {
        return 65557;
    }

    @Override
    public final void onError(Exception exc) {
        ImageDownloadCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onFailure();
        }
    }

    @Override
    public final void onResponse(byte[] data) {
        String path;
        this.success = false;
        try {
            String firstToken = StringDecoder.decodeString("").intern();
            String replacement = EMPTY;
            // Removes every occurrence of both tokens, and because the field is overwritten, a
            // later call works on the already cleaned name.
            String cleaned = this.fileName.replace(firstToken, replacement).replace(StringDecoder.decodeString("").intern(), replacement);
            this.fileName = cleaned;
            File file = new File(PushConfig.imageDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            path = PushConfig.imageDir + this.fileName + StringDecoder.decodeString("").intern();
            // The file is opened before decoding, so it exists even when the bytes do not decode
            // to an image.
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
            // decodeByteArray returns null for bytes that are not a supported image, and null data
            // throws at data.length, which ends in the catch.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(compressFormat, 100, fileOutputStream);
                fileOutputStream.close();
                bitmap.recycle();
                setImagePath(path);
                this.success = true;
            } else {
                fileOutputStream.close();
                this.success = false;
            }
            ImageDownloadCallback currentCallback = callback;
            if (currentCallback != null) {
                if (this.success) {
                    currentCallback.onSuccess(actionBean);
                    return;
                }
                new Exception(StringDecoder.decodeString("").intern());
                currentCallback.onFailure();
            }
        } catch (Exception e) {
            // An exception thrown by the callback's onSuccess also lands here, so onFailure can
            // follow onSuccess for the same download.
            onError(e);
        }
    }
}
