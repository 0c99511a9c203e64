/*
 * Tests the update download path. AsyncUpdateTask runs AvailableUpdateDownloader on its EXECUTOR,
 * and the listener's status codes are delivered via the main looper. The file also covers
 * HttpDownloader with plain http and with cancel, the text for an unknown status code, and the
 * round trip between a cache file and its content URI. Finally, it checks that UpdateProvider
 * refuses a path that climbs out of the cache.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.update.provider.UpdateProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static class Recorder implements UpdateListener {
        /**
         * Only the status codes are recorded; progress, total, file and onResult are ignored.
         */
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onDownloadStatus(int code, int progress, int total, File file) {
            codes.add(code);
        }

        @Override
        public void onResult(int code, UpdateResult result) {
        }
    }

    private List<Integer> runDownload(UpdateResult result) throws Exception {
        Recorder recorder = new Recorder();
        new AsyncUpdateTask(new AvailableUpdateDownloader(context)).download(recorder, result);
        ((ExecutorService) AsyncUpdateTask.EXECUTOR).submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.codes;
    }

    /**
     * A filled-in result; each test blanks a field or changes the environment to reach one early
     * exit.
     */
    private static UpdateResult validResult() {
        UpdateResult result = new UpdateResult();
        result.fileName = "pkg";
        result.downloadUrl = "https://127.0.0.1/pkg.apk";
        result.size = 10;
        result.hash = "00";
        return result;
    }

    @Test
    public void downloadEarlyExitsReachListenerOnMainThread() throws Exception {
        UpdateResult invalid = validResult();
        // With an empty hash, 2201 is the only status reported.
        invalid.hash = "";
        assertEquals(List.of(2201), runDownload(invalid));
        // the download needs the storage state the code expects
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted and a valid result, the run stops with 2204 as its single status.
        assertEquals(List.of(2204), runDownload(validResult()));
    }

    @Test
    public void httpDownloaderAnswersMinusOneForPlainHttp() throws Exception {
        // Plain http to an unused port yields -1 rather than an exception.
        assertEquals(-1, new HttpDownloader().download("http://127.0.0.1:1/x", new ByteArrayOutputStream(), 0, 0, context));
    }

    @Test(expected = CanceledException.class)
    public void canceledDownloadStopsCopying() throws Exception {
        HttpDownloader downloader = new HttpDownloader();
        // Cancelling before the copy starts makes copyStream throw CanceledException instead of
        // copying the 10000 bytes.
        downloader.cancel();
        downloader.copyStream(new ByteArrayInputStream(new byte[10000]), new ByteArrayOutputStream());
    }

    @Test
    public void statusMessageOfUnknownCodeCarriesTheCode() {
        // An unknown code comes back as its own decimal text: 1234 gives "1234".
        assertEquals("1234", StatusMessages.getErrorMessage(1234));
    }

    @Test
    public void cacheUriLeadsBackToTheFileAndProviderRefusesPathsOutsideCache() throws Exception {
        UpdateProvider provider = Robolectric.setupContentProvider(UpdateProvider.class);
        // The file is only a path at this point, so its parent directory is created before the one
        // byte is written.
        File file = UpdateProvider.getLocalFile(context, "update.apk");
        assertNotNull(file);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        CachePathResolver resolver = new CachePathResolver();
        resolver.setContext(context);
        // toCacheUri followed by uriToFile must lead back to the same File.
        Uri uri = resolver.toCacheUri(file, "auth");
        assertEquals(file, resolver.uriToFile(uri));
        // Appends ../ segments to the encoded path so that the decoded file would lie outside the
        // cache; openFile must refuse it with FileNotFoundException.
        Uri outside = uri.buildUpon().encodedPath(uri.getEncodedPath() + "/../../../../x").build();
        try {
            provider.openFile(outside, "r");
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}
