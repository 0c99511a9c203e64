package com.igexin.push.core.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.ActionSettingsBean;
import com.igexin.push.extension.mod.BaseActionBean;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Feeds response bodies straight into two handlers' onResponse. The statistics upload response
 * marks itself uploaded only for one accepted status value. The image download response saves PNG
 * bytes under PushConfig.imageDir, stores the saved path in the action bean and reports success or
 * failure to an ImageDownloadCallback. The callback appends to a StringBuilder, so each test can
 * assert the exact outcome text.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponsesTest {
    /**
     * JUnit makes a new instance per test, so this starts empty each time. A second callback
     * within one test would show up as concatenated text such as "okok".
     */
    private final StringBuilder told = new StringBuilder();
    private final ImageDownloadCallback callback = new ImageDownloadCallback() {
        @Override
        public void onSuccess(BaseActionBean actionBean) {
            told.append("ok");
        }

        @Override
        public void onFailure() {
            told.append("failed");
        }
    };

    // The status key and its ok value are hidden strings: "" with the stand-in decoder.
    @Test
    public void statisticsUploadIsMarkedDoneOnlyOnTheOkStatus() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        BiUploadResponse response = new BiUploadResponse("http://127.0.0.1/", "x".getBytes());
        // A body whose status is not the accepted one leaves uploaded false. The next call shows
        // that the same instance can still switch to true.
        response.onResponse("{\"status\":\"x\"}".getBytes());
        assertFalse(response.uploaded);
        response.onResponse("{\"\":\"\"}".getBytes());
        assertTrue(response.uploaded);
    }

    @Test
    public void downloadedImageIsSavedAndItsPathGivenToTheAction() throws Exception {
        PushConfig.imageDir = RuntimeEnvironment.getApplication().getCacheDir() + "/images/";
        ActionSettingsBean bean = new ActionSettingsBean();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 2×2 PNG, so the bytes handed to the handler form a valid image.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

        new ImageDownloadResponse("http://127.0.0.1/a.png", "pic", "n", bean, ImageDownloadResponse.ACTION_TYPE_SUBTITLE,
                callback).onResponse(png.toByteArray());
        assertEquals("ok", told.toString());
        // The saved path is imageDir plus the name argument "pic", not the URL's a.png. With
        // ACTION_TYPE_SUBTITLE, that path lands in the bean's subtitle field.
        assertEquals(PushConfig.imageDir + "pic", bean.subtitle);
        assertTrue(new File(bean.subtitle).length() > 0);
    }

    @Test
    public void imageThatCannotBeWrittenTellsTheCallbackItFailed() throws Exception {
        // A plain file sits where the image directory should be, so writing beneath it fails and
        // the handler takes the failure path.
        File notADir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain-file");
        notADir.createNewFile();
        PushConfig.imageDir = notADir + "/";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

        new ImageDownloadResponse("http://127.0.0.1/a.png", "pic", "n", new ActionSettingsBean(),
                ImageDownloadResponse.ACTION_TYPE_SUBTITLE, callback).onResponse(png.toByteArray());
        assertEquals("failed", told.toString());
    }
}
