/*
 * Exercises the handler for the server-list config fetch. A Base64-encoded compressed JSON body
 * sets the transfer addresses, stores the IDC URL list passed to the constructor and resets
 * lastIdcFetchTime to 0. A body that cannot be read throws and stamps lastIdcFetchTime with the
 * current time. A third test runs the handler through HttpTask against a local HttpServer and
 * shows that the fetch fails before the server sees any request, again stamping the time.
 */
package com.igexin.push.core.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.getui.gtc.util.compress.Compressor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.http.HttpTask;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The config's key is "" under the pass-through decoder: {"": [servers]}.
@RunWith(RobolectricTestRunner.class)
public class IdcConfigResponseTest {
    private final JSONArray idcList = new JSONArray().put("i0").put("i1");

    @Before
    public void setUp() {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        // A nonzero start value lets the first test see it reset to 0, and lets the others see it
        // replaced by a current timestamp.
        PushConfig.lastIdcFetchTime = 5L;
    }

    @Test
    public void responseSetsTheServersAndIdcUrlsAndClearsTheFetchTime() {
        // The body is built in the reverse of the order the handler reads it: JSON text to bytes,
        // then compressed, then Base64 with flags 0.
        byte[] body = Base64.encode(Compressor.compress("{\"\":[\"localhost:1\",\"localhost:2\"]}".getBytes()), 0);
        new IdcConfigResponse("http://localhost/", idcList).onResponse(body);

        assertArrayEquals(new String[]{"localhost:1", "localhost:2"}, SDKUrlConfig.getXfrAddress());
        assertArrayEquals(new String[]{"i0", "i1"}, SDKUrlConfig.getIdcConfigUrl());
        assertEquals(0L, PushConfig.lastIdcFetchTime);
    }

    @Test
    public void unreadableResponseIsThrownAndTimesTheNextFetch() {
        // Taken before the call, so any timestamp set during the failure must be at least this
        // value.
        long before = System.currentTimeMillis();
        try {
            new IdcConfigResponse("http://localhost/", idcList).onResponse("not gzip".getBytes());
            fail();
        } catch (RuntimeException expected) {
        }
        assertTrue(PushConfig.lastIdcFetchTime >= before);
    }

    // The request method is "" under the pass-through decoder: the fetch stops before sending and is an error.
    @Test
    public void fetchStopsBeforeSendingAndTimesTheNextFetch() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        long before = System.currentTimeMillis();
        try {
            new HttpTask(new IdcConfigResponse("http://localhost:" + server.getAddress().getPort() + "/", idcList)).run();
            fail();
        } catch (Exception expected) {
        } finally {
            server.stop(0);
        }
        // Zero hits shows the failure happens before any request reaches the server.
        assertEquals(0, hits.get());
        assertTrue(PushConfig.lastIdcFetchTime >= before);
    }
}
