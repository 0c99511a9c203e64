/*
 * Tests the HttpResponse builder and response: cache control parsed from headers and kept, header
 * lookup with a default, copying through newBuilder, and the checks made by build and by the
 * network and prior response setters. The shared builder() supplies the request, protocol, code
 * and message a valid response needs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Test;

public class HttpResponseTest {
    private static HttpResponse.Builder builder() {
        return new HttpResponse.Builder()
                .request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK");
    }

    @Test
    public void builtResponseKeepsHeadersAndParsesCacheControlOnce() {
        HttpResponse response = builder().addHeader("Cache-Control", "max-age=60").addHeader("A", "1").build();
        assertEquals(60, response.cacheControl().maxAgeSeconds());
        // A second call returns the same CacheControl object, so the header is parsed once and
        // kept.
        assertSame(response.cacheControl(), response.cacheControl());
        assertEquals("1", response.header("A"));
        assertNull(response.header("B"));
        assertEquals("2", response.headerOrDefault("B", "2"));
        // setHeader replaces the copied value of A instead of adding a second one, and untouched
        // fields such as the code carry over.
        HttpResponse copy = response.newBuilder().setHeader("A", "3").build();
        assertEquals("3", copy.header("A"));
        assertEquals(200, copy.code());
    }

    @Test
    public void builderRejectsMissingPartsAndResponsesWithBodies() {
        try {
            // No request is set, so build fails.
            new HttpResponse.Builder().protocol(Protocol.HTTP_1_1).code(200).message("OK").build();
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            // A negative code is refused at build time.
            builder().code(-1).build();
            fail();
        } catch (IllegalStateException expected) {
        }
        HttpResponse withBody = builder().body(ResponseBody.create(MediaType.get("text/plain"), "x")).build();
        try {
            // A response used as the network or prior response must not carry a body, so passing
            // one makes the setter throw at once.
            builder().networkResponse(withBody);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            builder().priorResponse(withBody);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Calling close on a response built without a body throws IllegalStateException.
            builder().build().close();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
