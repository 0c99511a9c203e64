/*
 * Checks the push platform's request tasks and its HTTP client. PushSwitchTask and SubTagsTask run
 * with the real PushRequestFactory, with a factory returning a fixed reply, or without a push id,
 * and their BasicPushStatus results, local switch state and broadcasts are checked. The last test
 * starts a JDK HttpServer on a loopback port and drives NetworkClient.post against it with one
 * accepted and one rejected form, signing the params with SignUtils first.
 */
package com.meizu.cloud.pushsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.cloud.pushsdk.network.NetworkClient;
import com.meizu.cloud.pushsdk.network.http.Response;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.platform.task.PushSwitchTask;
import com.meizu.cloud.pushsdk.platform.task.SubTagsTask;
import com.meizu.cloud.pushsdk.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformRequestTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void switchTaskAppliesTheSwitchLocallyAndReportsTheRequestError() {
        PushSwitchTask task = new PushSwitchTask(app, "appId", "appKey", "pid", new PushRequestFactory(app), null);
        // Type 3 with enabled false, and a null last argument, is the case the test expects to
        // clear both switches.
        task.setType(3);
        task.setEnabled(false);
        // execute() returns the status to the caller instead of broadcasting it.
        BasicPushStatus status = task.execute();

        // The switches are stored locally even though the request itself fails.
        assertFalse(AppUtils.isPrimarySwitchOn(app, app.getPackageName()));
        assertFalse(AppUtils.isSecondarySwitchOn(app, app.getPackageName()));
        // every request URL is hidden, so the request cannot be sent
        assertEquals("-1", status.getCode());
    }

    @Test
    public void switchTaskReportsTheErrorThatTheServerAnswers() {
        PushRequestFactory factory = new PushRequestFactory(app) {
            @Override
            public Response buildFeedbackRequest(String appId, String appKey, String pushId, boolean enabled) {
                // A Response with a JSON result and a null error; the task copies code and message
                // out of that JSON.
                return new Response<>("{\"code\":\"110001\",\"message\":\"denied\"}", null);
            }
        };
        PushSwitchTask task = new PushSwitchTask(app, "appId", "appKey", "pid", factory, null);
        task.setType(3);
        task.setEnabled(false);
        BasicPushStatus status = task.execute();
        assertEquals("110001", status.getCode());
        assertEquals("denied", status.getMessage());
    }

    @Test
    public void taskWithoutPushIdSendsTheValidationStatusToTheApp() {
        PushSwitchTask task = new PushSwitchTask(app, "appId", "appKey", null, new PushRequestFactory(app), null);
        // With a null push id, run() broadcasts the status to the app instead of returning it.
        task.run();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        // The status rides as a Serializable extra under "" and the intent is limited to the app's
        // own package.
        assertTrue(sent.get(0).getSerializableExtra("") instanceof PushSwitchStatus);
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
    }

    @Test
    public void tagTaskTurnsAFailedRequestIntoItsStatus() {
        SubTagsTask task = new SubTagsTask(app, "appId", "appKey", "pid", new PushRequestFactory(app), null);
        task.setType(0);
        task.setTags("a,b");
        // The failure surfaces as code "-1" with the exception's class name inside the message.
        SubTagsStatus status = task.executeRequest();
        assertEquals("-1", status.getCode());
        assertTrue(status.getMessage().contains("MalformedURLException"));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // transferTo copies the whole request body, blocking until the stream ends.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    @Test
    public void networkClientPostsTheFormAndReadsReplyOrError() throws Exception {
        // Port 0 lets the OS pick a free port, read back below through getAddress().getPort();
        // backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            boolean ok = body.contains("pushId=p1");
            // Any body lacking "pushId=p1" gets a 400 echoing the body, so an empty form replies
            // "bad ".
            byte[] reply = (ok ? "{\"code\":\"200\",\"value\":{\"switchThroughMessage\":true}}" : "bad " + body)
                    .getBytes(StandardCharsets.UTF_8);
            // The reply always has at least 4 bytes, so a fixed length is sent, never the 0 that
            // would switch HttpServer to chunked mode.
            exchange.sendResponseHeaders(ok ? 200 : 400, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Map<String, String> params = new LinkedHashMap<>();
            params.put("pushId", "p1");
            // The sign is computed from a map holding only pushId, since the argument is evaluated
            // before the put; LinkedHashMap keeps pushId first in the form.
            params.put("sign", SignUtils.sign(params, "key"));
            Response<String> ok = NetworkClient.post(url).addParams(params).build().execute();
            assertTrue(ok.isSuccess());
            assertTrue(new PushSwitchStatus(ok.getResult()).isSwitchThroughMessage());

            // Empty params give an empty body, so the server answers 400 with "bad ", seen below
            // as error code and error body with a null result.
            Response<String> bad = NetworkClient.post(url).addParams(new LinkedHashMap<>()).build().execute();
            assertFalse(bad.isSuccess());
            assertNull(bad.getResult());
            assertEquals(400, bad.getError().getErrorCode());
            assertEquals("bad ", bad.getError().getErrorBody());
        } finally {
            // stop(0) in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
