package com.vivo.push.command2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.vivo.push.PacketSerializer;
import com.vivo.push.PushClient;
import com.vivo.push.command.TopicListCommand;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.PushMessageCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The tag and alias prefixes are hidden strings (""), so every synced topic counts as a tag.
@RunWith(RobolectricTestRunner.class)
public class TagSyncHandlerTest {
    private Application app;
    private final List<List<String>> done = new CopyOnWriteArrayList<>();
    private final PushMessageCallback callback = new PushMessageCallback() {
        @Override public boolean onNotificationMessageArrived(Context c, UPSNotificationMessage m) { return false; }
        @Override public boolean isAllowNet(Context c) { return false; }
        @Override public void onNotificationMessageClicked(Context c, UPSNotificationMessage m) { }
        @Override public void onTransmissionMessage(Context c, UnvarnishedMessage m) { }
        @Override public void onAliasResult(Context c, int code, List<String> d, List<String> f, String id) { }
        @Override public void onTagResult(Context c, int code, List<String> d, List<String> f, String id) { done.add(d); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushTestSupport.init(app);
    }

    @SuppressWarnings("unchecked")
    private static List<String> storedTags() throws Exception {
        Field tags = PushClient.class.getDeclaredField("tags");
        tags.setAccessible(true);
        return new ArrayList<>((List<String>) tags.get(PushClient.getInstance()));
    }

    @Test
    public void syncedTagsAreAllStored() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("", new ArrayList<>(List.of("a", "b")));
        TopicListCommand command = new TopicListCommand(0);
        command.read(new PacketSerializer(bundle));
        TagSyncHandler handler = new TagSyncHandler(command);
        handler.setCallback(callback);
        handler.run();
        PushTestSupport.settle();
        assertEquals(List.of("a", "b"), storedTags());
        assertEquals(List.of(List.of("a", "b")), done);
    }
}
