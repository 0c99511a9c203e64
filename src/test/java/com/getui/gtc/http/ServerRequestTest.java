/*
 * Runs the request helpers against a local HttpServer whose /ps handler captures the posted body
 * and answers with the status and text that each test sets first. info points the SDK's psUrl at
 * that server, and request passes a callback that copies the result map. The tests cover a good
 * answer, a refused answer, and a request whose URL can't be built.
 */
package com.getui.gtc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {
    private HttpServer server;
    /**
     * A one-element array, so the handler lambda can store the body it received.
     */
    private final String[] posted = new String[1];
    private int status;
    private String answer;

    @Before
    public void setUp() throws Exception {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; info reads the real port back from the server.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/ps", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            posted[0] = body.toString("UTF-8");
            byte[] out = answer.getBytes("UTF-8");
            // status and answer are read here only when a request arrives, so each test must set
            // them before calling request.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once with no grace delay, so the port is freed before the next test.
        server.stop(0);
    }

    private SdkInfo info() {
        return new SdkInfo.Builder().moduleName("push").version("3.1").appid("app1").cid("cid9")
                .psUrl("http://localhost:" + server.getAddress().getPort() + "/ps").build();
    }

    private Map<String, String> request(final Map<String, String> seen) {
        return ServerRequest.requestWithInfo(info(), new ServerRequest.ResultCallback() {
            @Override
            public void onResult(Map<String, String> result) {
                seen.putAll(result);
            }
        });
    }

    @Test
    public void moduleRequestPostsItsInfoToPsUrlAndHandsOnTheResult() {
        status = 200;
        answer = "{\"result\":\"ok\",\"n\":3}";
        Map<String, String> seen = new HashMap<>();
        Map<String, String> result = request(seen);
        assertEquals("ok", result.get("result"));
        // The number 3 in the answer comes back as the string "3", since the result map holds
        // strings.
        assertEquals("3", result.get("n"));
        // The callback received the same entries that were returned.
        assertEquals(result, seen);
        // The posted body must carry the cid, the module name and the app id as quoted JSON
        // strings.
        assertTrue(posted[0].contains("\"cid9\"") && posted[0].contains("\"push\"") && posted[0].contains("\"app1\""));
    }

    @Test
    public void refusedRequestGivesNoResult() {
        status = 403;
        answer = "{\"error\":\"denied\"}";
        Map<String, String> seen = new HashMap<>();
        // A 403 gives null and the callback is never called, so seen stays empty.
        assertNull(request(seen));
        assertTrue(seen.isEmpty());
    }

    @Test
    public void requestThatCannotBeMadeReachesTheCallersCallback() {
        final Exception[] seen = new Exception[1];
        // No server takes part in this call; the failure reaches onException and the call returns
        // null.
        assertNull(ServerRequest.requestWithCallback(new HttpCallback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onException(Exception e) {
                seen[0] = e;
            }

            @Override
            public void onResponse(Map<String, String> status, Map<String, String> result) {
            }
        }));
        // the hidden address format is "", so no URL can be made and no other server is known
        assertTrue(seen[0] instanceof MalformedURLException);
    }
}
