/*
 * Points a config item's detail URL at a local server that counts hits. It then checks that
 * download fails with ProtocolException before any request reaches the server, and without
 * creating the target file.
 */
package com.getui.gtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.entity.ConfigSet;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Test
    public void downloadStopsAtTheEmptyMethod() throws Exception {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts every request that reaches /item; the test expects none.
        server.createContext("/item", exchange -> {
            hits.incrementAndGet();
            byte[] out = "payload".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        try {
            ConfigSet.ConfigItem item = new ConfigSet.ConfigItem();
            item.itemId = 3;
            item.detailUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/item";
            // The target sits in a dl subfolder of the cache directory; its absence afterwards
            // shows the failed download left no file behind.
            File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/item3");
            try {
                FileDownloader.download(item, dest.getPath());
                // Reached only if download returns normally; the AssertionError from fail is not
                // caught by the ProtocolException clause below.
                fail();
            } catch (ProtocolException e) {
                // the request's method is the hidden "", which the connection refuses
            }
            assertEquals(0, hits.get());
            assertFalse(dest.exists());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
