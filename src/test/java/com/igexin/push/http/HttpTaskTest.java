/*
 * Runs HttpTask against a local HttpServer that answers /ok with a fixed body. The server records
 * the request method in a volatile field because its handler runs on a server thread. A request to
 * an unmapped path, which HttpServer answers with 404, reaches onError, leaves success false and
 * makes execute throw. A body over 1 MiB is never sent and marks the task aborted.
 */
package com.igexin.push.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    private HttpServer server;
    private String base;
    private volatile String method;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/ok", exchange -> {
            method = exchange.getRequestMethod();
            byte[] answer = "12345ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Keeps the exception passed to onError so the test can inspect it after execute returns.
     */
    private static final class Request extends HttpRequest {
        Exception error;

        Request(String url) {
            super(url);
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }
    }

    @Test
    public void failedRequestReachesOnErrorAndFailsTheTask() {
        Request request = new Request(base + "/missing");
        try {
            new HttpTask(request).execute();
            fail();
        } catch (Exception expected) {
        }
        assertNotNull(request.error);
        assertFalse(request.success);
    }

    @Test
    public void oversizedBodyIsNotSent() {
        Request request = new Request(base + "/ok");
        // One byte over 1024 × 1024 = 1,048,576. Afterwards, method is still null, which shows the
        // server never received a request.
        request.body = new byte[1024 * 1024 + 1];
        HttpTask task = new HttpTask(request);
        task.execute();

        assertEquals(null, method);
        assertTrue(task.aborted);
    }
}
