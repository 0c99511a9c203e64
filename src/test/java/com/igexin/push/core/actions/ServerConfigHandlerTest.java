/*
 * Tests ServerConfigHandler on a server config command. The handler stores expiry entries in
 * RecordStore, sets SDKUrlConfig.location and, when the IDC url has changed and the last fetch is
 * old enough, starts a fetch of the IDC config. A local HttpServer counts incoming requests.
 * fetchedWith runs the handler with a given current url list and last fetch time, then reports
 * whether a fetch response was made. Queued HttpTasks are removed from the alarm scheduler after
 * each run so that none carries into the next.
 */
package com.igexin.push.core.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.RecordStore;
import com.igexin.push.core.response.IdcConfigResponse;
import com.igexin.push.http.HttpTask;
import com.igexin.scheduler.AlarmTaskScheduler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Every key is "" under the pass-through decoder, so one array {"": [...]} is the expiry list ("name,seconds")
// and the IDC url list at once; the IDC config's url is its second item. A fetch is seen by the response it makes
// (IdcConfigResponse.idcList is set when one is made); the request itself never leaves (method "").
@RunWith(RobolectricTestRunner.class)
public class ServerConfigHandlerTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private JSONArray list;
    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and the url below is built from the port
        // chosen.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // Answers 200, where -1 means no response body in the HttpServer API.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/idc";
        // Three entries: a with 60 seconds, the server url with 60, and b, whose seconds value x
        // is not a number.
        list = new JSONArray().put("a,60").put(url + ",60").put("b,x");
        config = new JSONObject().put("", list);
        IdcConfigResponse.idcList = null;
    }

    @After
    public void tearDown() {
        AlarmTaskScheduler.getInstance().taskQueue.removeType(HttpTask.class);
        server.stop(0);
    }

    private boolean fetchedWith(String[] current, long lastFetch) {
        // Cleared on every call so the check below sees only this run's fetch.
        IdcConfigResponse.idcList = null;
        SDKUrlConfig.setIdcConfigUrl(current);
        PushConfig.lastIdcFetchTime = lastFetch;
        new ServerConfigHandler().handle(null, config);
        // Drops the queued request before it runs, which keeps the server's hit count at 0.
        AlarmTaskScheduler.getInstance().taskQueue.removeType(HttpTask.class);
        // An identity check: it is true only if the handler made the response with this very list.
        return IdcConfigResponse.idcList == list;
    }

    @Test
    public void commandStoresExpiryEntriesSetsLocationAndFetchesAChangedIdcConfig() {
        long before = System.currentTimeMillis();
        assertTrue(fetchedWith(new String[]{"x", "other"}, 0L));

        assertEquals(list.toString(), SDKUrlConfig.location);
        long expiry = RecordStore.getInstance().records.get("a");
        // The expiry is the current time plus 60 seconds, so it must lie between the start time
        // plus 60000 and the present time plus 60000.
        assertTrue(expiry >= before + 60000L && expiry <= System.currentTimeMillis() + 60000L);
        // x is not a number, so b is skipped rather than stored.
        assertFalse(RecordStore.getInstance().records.containsKey("b"));
        // No request reached the server; a fetch shows up only through the response.
        assertEquals(0, hits.get());
    }

    @Test
    public void configWithoutExpiryListStillSetsTheLocation() throws Exception {
        // Cleared so the assertion proves that the handler wrote loc.
        SDKUrlConfig.setLocation(null);
        new ServerConfigHandler().handle(null, new JSONObject().put("", "loc"));

        assertEquals("loc", SDKUrlConfig.location);
    }

    @Test
    public void idcConfigIsFetchedOnlyWhenItsUrlChangedAndTheLastFetchIsOverTwoHoursOld() {
        long now = System.currentTimeMillis();
        assertTrue(fetchedWith(null, 0L)); // a fresh install has no current list
        // The current list's second item equals the new url, so nothing has changed and no fetch
        // happens.
        assertFalse(fetchedWith(new String[]{"x", list.optString(1)}, 0L));
        // A current list with only one item also leads to no fetch.
        assertFalse(fetchedWith(new String[]{"x"}, 0L));
        // The url has changed, but the last fetch was one hour ago, 3600000 ms, which is inside
        // two hours, so there is no fetch.
        assertFalse(fetchedWith(new String[]{"x", "other"}, now - 3600000L));
        // 7300000 ms is just over two hours, 7200000 ms, so the changed url is fetched.
        assertTrue(fetchedWith(new String[]{"x", "other"}, now - 7300000L));
    }
}
