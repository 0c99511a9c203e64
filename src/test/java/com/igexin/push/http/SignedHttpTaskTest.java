/*
 * Runs SignedHttpTask against a local HttpServer that only counts hits, and no request reaches the
 * server in either test. A normal body is replaced by its compressed form and the failure is
 * reported once through onError. A body over 1 MiB is left as the same array and onError is never
 * called.
 */
package com.igexin.push.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.getui.gtc.util.compress.Compressor;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignedHttpTaskTest {
    private HttpServer server;
    private String url;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static final class Request extends HttpRequest {
        /**
         * Counts onError calls so the test can check that a failure is reported exactly once, not
         * once per try.
         */
        int errors;

        Request(String url) {
            super(url);
        }

        @Override
        public void onError(Exception e) {
            errors++;
        }
    }

    // The request method is a hidden string (""), so no request leaves; the body is compressed,
    // tried three times and the failure reported once.
    @Test
    public void bodyIsCompressedAndFailureReportedOnceAfterRetries() {
        Request request = new Request(url);
        byte[] body = "report".getBytes();
        request.body = body;

        new SignedHttpTask(request).run();

        // Decompressing the stored body gives back the original bytes, so the task replaced
        // request.body with a compressed copy before trying to send.
        assertArrayEquals(body, Compressor.decompress(request.body));
        assertEquals(1, request.errors);
        assertEquals(0, hits.get());
    }

    @Test
    public void oversizedBodyIsNotSent() {
        Request request = new Request(url);
        byte[] body = new byte[1024 * 1024 + 1];
        request.body = body;

        new SignedHttpTask(request).run();

        // assertEquals on arrays compares references, so this checks that the very same array was
        // left in place and was not compressed.
        assertEquals(body, request.body);
        assertEquals(0, request.errors);
        assertEquals(0, hits.get());
    }
}
