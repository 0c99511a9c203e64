/*
 * Checks how PushClient routes a tag request under Robolectric. Each test builds a
 * StringListCommand whose alias carries a request id, sends it and waits for PushTestSupport to
 * settle. It then reads two things: the command code PushTestSupport saw go out, and the result
 * PushClient recorded under that id. Three conditions decide the expected outcome: whether a push
 * service is registered, whether the target package exists, and whether the host's service
 * component is enabled.
 */
package com.vivo.push.command2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.vivo.push.PushClient;
import com.vivo.push.command.StringListCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiveCommandHandlerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so every test starts from the state PushTestSupport sets up for
        // this application.
        PushTestSupport.init(app);
    }

    private static void send(StringListCommand command) throws InterruptedException {
        PushClient.getInstance().sendCommand(command);
        // Settling after the send lets the assertions read whatever the send produced; without it
        // the checks could run before the command is handled.
        PushTestSupport.settle();
    }

    private StringListCommand tagRequest(String requestId, String target) {
        StringListCommand command = new StringListCommand(true, target, new ArrayList<>(List.of("news")));
        // The alias is the request id that getResult is later queried with.
        command.setAlias(requestId);
        return command;
    }

    @Test
    public void tagRequestGoesToThePushService() throws Exception {
        PushTestSupport.addPushService(app);
        send(tagRequest("req-1", app.getPackageName()));
        // With a service present, the command goes out and no result is stored for the id, so
        // getResult gives null.
        assertEquals(2002, PushTestSupport.nextSentCommand(app));
        assertEquals(null, PushClient.getInstance().getResult("req-1"));
    }

    @Test
    public void requestThatCannotGoEndsWithItsCode() throws Exception {
        // No push service has been added yet, so nothing is sent (-1) and the request ends with
        // 1005.
        send(tagRequest("req-2", app.getPackageName()));
        assertEquals(-1, PushTestSupport.nextSentCommand(app));
        assertEquals(Integer.valueOf(1005), PushClient.getInstance().getResult("req-2"));

        PushTestSupport.addPushService(app);
        // A service now exists but the target package does not, which again means nothing is sent
        // and the result is 1005.
        send(tagRequest("req-3", "absent.app"));
        assertEquals(-1, PushTestSupport.nextSentCommand(app));
        assertEquals(Integer.valueOf(1005), PushClient.getInstance().getResult("req-3"));

        // Disabling the host's service component gives a third outcome: nextSentCommand reports 0
        // and the stored result is 1004.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(PushTestSupport.HOST,
                PushTestSupport.HOST + ".Service"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        send(tagRequest("req-4", app.getPackageName()));
        assertEquals(0, PushTestSupport.nextSentCommand(app));
        assertEquals(Integer.valueOf(1004), PushClient.getInstance().getResult("req-4"));
    }
}
