package com.igexin.push.task2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BiReportTaskTest {

    // The records file's name is a hidden string (""), so its path is the files folder itself: the report finds
    // no records and the upload server (a loopback stand-in) gets nothing.
    @Test
    public void reportWithoutRecordsSendsNothing() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            PushConfig.appContext = RuntimeEnvironment.getApplication();
            SDKUrlConfig.biUploadServiceUrl = "http://localhost:" + server.getAddress().getPort() + "/";
            BiReportTask$1 upload = new BiReportTask$1(new BiReportTask());
            upload.execute();
            assertEquals(0, hits.get());
            assertTrue(new BiReportTask().report());
        } finally {
            server.stop(0);
        }
    }
}
