/*
 * Covers the request side of route lookup. GrsResponse reads either an expiry or a back-off time
 * from a header. GrsServerQuery keeps a 200 answer with its expiry and leaves a fresh
 * ExpiringCache entry on 503. CountryCodeResolver merges a service list into the stored request
 * body, and a GetRequestTask over plain http gives no response. GrsReporter adds failed responses
 * to the local analytics events.
 */
package com.huawei.hms.framework.network.grs.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsQueryParams;
import com.huawei.hms.framework.network.grs.cache.RequestBodyProvider;
import com.huawei.hms.framework.network.grs.config.CountryCodeResolver;
import com.huawei.hms.framework.network.grs.request.report.PackageReport;
import com.huawei.hms.framework.network.grs.utils.ExpiringCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps one header value in the map shape the responses take; each test's value holds the
     * number being read.
     */
    private static Map<String, List<String>> header(String value) {
        return Collections.singletonMap("", List.of(value));
    }

    @Test
    public void responseHeadersGiveExpiryAndBackOff() {
        long before = System.currentTimeMillis();
        GrsResponse ok = new GrsResponse(200, header("xxxxxxxx3600"), "{}".getBytes(), 1);
        // The value ending in 3600 is read as seconds, so getRequestId holds an absolute expiry of
        // about now + 3,600,000 ms; the bounds use the clock before and after to absorb elapsed
        // time.
        long expiry = Long.parseLong(ok.getRequestId());
        assertTrue(expiry >= before + 3600000 && expiry <= System.currentTimeMillis() + 3600000);

        // A 503 with header value 5 counts as service unavailable, with a max age of 5 × 1000 =
        // 5000 ms and state 2.
        GrsResponse busy = new GrsResponse(503, header("5"), new byte[0], 1);
        assertTrue(busy.isServiceUnavailable());
        assertEquals(5000, busy.getMaxAge());
        assertEquals(2, busy.getState());
    }

    @Test
    public void queryKeepsSuccessAndBacksOffOnServiceUnavailable() {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        RequestBodyProvider results = new RequestBodyProvider(context, "results");
        GrsQueryParams params = new GrsQueryParams(results, new RequestBodyProvider(context, "bodies"),
                new GrsQueryManager());
        GrsServerQuery query = new GrsServerQuery(new PackageReport(info, context), params);
        String key = info.getGrsParasKey(false, true, context);

        // A 503 with 60 seconds leaves a fresh back-off entry under the request key.
        query.onResponse(new GrsResponse(503, header("60"), new byte[0], 1));
        assertTrue(ExpiringCache.getEntry(key).isFresh());

        GrsResponse ok = new GrsResponse(200, header("xxxxxxxx3600"), "{}".getBytes(), 1);
        query.onResponse(ok);
        // A later 200 answer is kept, and its expiry is written under key + "time" in the results
        // store.
        assertEquals(ok.getRequestId(), results.getString(key + "time", ""));
    }

    @Test
    public void countryRoutedByGeoIpQueriesWithMergedServiceBody() throws Exception {
        RequestBodyProvider bodies = new RequestBodyProvider(context, "route-bodies");
        bodies.putString("", "{\"\":[\"other\"]}");
        GrsQueryParams params = new GrsQueryParams(new RequestBodyProvider(context, "route-results"), bodies,
                new GrsQueryManager());
        // The body store already lists "other"; after resolving a geo ip routed country, the
        // stored list must hold that prior entry along with the one the resolver merges in.
        assertEquals("", CountryCodeResolver.getCountry(context, params, "geo ip", new GrsBaseInfo(), true));
        JSONArray merged = new JSONObject(bodies.getString("", "")).getJSONArray("");
        Set<String> names = new HashSet<>();
        // Collecting into a Set makes the check ignore order and duplicates.
        for (int i = 0; i < merged.length(); i++) {
            names.add(merged.getString(i));
        }
        assertEquals(Set.of("", "other"), names);
    }

    @Test
    public void getRequestOverPlainHttpGivesNoResponse() {
        List<GrsResponse> seen = new ArrayList<>();
        BaseRequest request = new BaseRequest("http://127.0.0.1:1/grs", 0, seen::add, context, "svc",
                new GrsBaseInfo(), null);
        assertTrue(request.g() instanceof GetRequestTask);
        // call runs directly on the test thread; plain http yields null, and the callback list
        // stays empty.
        assertNull(((GetRequestTask) request.g()).call());
        assertTrue(seen.isEmpty());
    }

    @Test
    public void failedResponsesAreReportedToLocalAnalytics() throws Exception {
        // Compares against the count taken first, since other tests may already have added events.
        int before = HianalyticsHelper.getInstance().getEvents().size();
        ArrayList<GrsResponse> responses = new ArrayList<>();
        GrsResponse failed = new GrsResponse(new IOException("down"), 3);
        failed.setToken("https://grs.example/");
        responses.add(failed);
        GrsReporter.report(responses, 10, new JSONArray(), context);
        // The event may be recorded after report returns, so this polls every 20 ms, for up to 100
        // × 20 = 2000 ms, until the count changes.
        for (int i = 0; i < 100 && HianalyticsHelper.getInstance().getEvents().size() == before; i++) {
            Thread.sleep(20);
        }
        assertFalse(HianalyticsHelper.getInstance().getEvents().size() == before);
    }
}
