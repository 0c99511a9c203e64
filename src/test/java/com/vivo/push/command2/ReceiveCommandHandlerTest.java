package com.vivo.push.command2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.vivo.push.PushClient2;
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
        PushTestSupport.init(app);
    }

    private StringListCommand tagRequest(String requestId) {
        StringListCommand command = new StringListCommand(true, app.getPackageName(), new ArrayList<>(List.of("news")));
        command.setAlias(requestId);
        return command;
    }

    @Test
    public void tagRequestGoesToThePushService() {
        PushTestSupport.addPushService(app);
        new ReceiveCommandHandler(tagRequest("req-1")).run();
        assertEquals(2002, PushTestSupport.nextSentCommand(app));
        assertEquals(null, PushClient2.getInstance().getResult("req-1"));
    }

    @Test
    public void tagRequestEndsWith1005WithoutAPushService() {
        new ReceiveCommandHandler(tagRequest("req-2")).run();
        assertEquals(-1, PushTestSupport.nextSentCommand(app));
        assertEquals(Integer.valueOf(1005), PushClient2.getInstance().getResult("req-2"));
    }
}
