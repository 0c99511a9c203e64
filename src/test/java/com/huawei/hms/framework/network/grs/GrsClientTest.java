/*
 * Checks how GrsClient.synGetGrsUrl chooses the URL for a service and key. An answer kept in the
 * grs.result store under the request key is used, even after its time entry has passed. With no
 * kept answer, the URL comes from a local config, where the country in GrsBaseInfo selects a
 * country group and that group's endpoint; a country in no group gets null.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.huawei.hms.framework.network.grs.cache.RequestBodyProvider;
import com.huawei.hms.framework.network.grs.config.AppServiceConfig;
import com.huawei.hms.framework.network.grs.config.GrsResponseParser;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfigMap;
import com.huawei.hms.framework.network.grs.local.model.ServiceEndpoint;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the serving country is set; the cache key below is derived from this info.
     */
    private GrsBaseInfo info(String country) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(country);
        return info;
    }

    @Test
    public void keptServerAnswerIsUsedFirst() {
        GrsBaseInfo info = info("CN");
        // The same key addresses the kept answer and, with "time" appended, its expiry stamp in
        // milliseconds.
        String key = info.getGrsParasKey(false, true, context);
        RequestBodyProvider results = new RequestBodyProvider(context, context.getPackageName() + ".grs.result");
        results.putString(key, "{\"svc\":{\"url\":\"https://kept\"}}");
        // An expiry of now + 60000 ms, one minute ahead, makes the kept answer current.
        results.putString(key + "time", String.valueOf(System.currentTimeMillis() + 60000));
        assertEquals("https://kept", new GrsClient(context, info).synGetGrsUrl("svc", "url"));

        // expired and no server reachable: the kept answer is still the best one
        results.putString(key + "time", "1");
        assertEquals("https://kept", new GrsClient(context, info).synGetGrsUrl("svc", "url"));
    }

    @Test
    public void localRouteConfigAnswersByCountryGroup() {
        GrsResponseParser parser = new GrsResponseParser(context, true);
        ServiceEndpoint endpoint = new ServiceEndpoint();
        endpoint.a("asia");
        endpoint.a(Collections.singletonMap("url", "https://asia"));
        CountryGroup group = new CountryGroup();
        group.b("asia");
        group.a(new HashSet<>(List.of("JP", "KR")));
        ServiceConfig service = new ServiceConfig();
        service.b("local");
        service.c("ser country");
        service.a(List.of(group));
        service.a(endpoint.b(), endpoint);
        parser.localConfig = new ServiceConfigMap();
        parser.localConfig.a("local", service);
        parser.loaded = true;
        // Installs the parser in the AppServiceConfig instance fetched for this package, which is
        // the one the clients below are checked against.
        AppServiceConfig.getInstance(context.getPackageName(), null).setParser(parser);

        assertEquals("https://asia", new GrsClient(context, info("JP")).synGetGrsUrl("local", "url"));
        assertEquals(null, new GrsClient(context, info("FR")).synGetGrsUrl("local", "url"));
    }
}
