/*
 * Tests the listener registry behind EventDispatcher. getDispatcher gives the registry, and
 * getInstance sends progress, failure and complete events, which the expected lists record as ids
 * 1, 0 and 2. The registry is shared across tests, so each test removes every listener it added.
 */
package com.huawei.updatesdk.event;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.updatesdk.intent.IntentWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    @Test
    public void listenersGetEachEventOnceUntilRemoved() {
        List<Integer> events = new ArrayList<>();
        EventListener listener = (eventId, wrapper) -> events.add(eventId);
        EventRegistry registry = EventDispatcher.getDispatcher();
        registry.addListener(listener);
        // Adding the same listener twice must not make it receive each event twice.
        registry.addListener(listener);
        IntentWrapper wrapper = IntentWrapper.of(new Intent());
        EventDispatcher.getInstance().notifyProgress(wrapper);
        EventDispatcher.getInstance().notifyFailure(wrapper);
        EventDispatcher.getInstance().notifyComplete(wrapper);
        registry.removeListener(listener);
        // This event is sent after removal, so it must not appear in the list.
        EventDispatcher.getInstance().notifyProgress(wrapper);
        assertEquals(List.of(1, 0, 2), events);
    }

    @Test
    public void aListenerThatRemovesItselfLetsTheOthersGetTheEvent() {
        List<Integer> events = new ArrayList<>();
        EventRegistry registry = EventDispatcher.getDispatcher();
        // This listener removes itself while the event is being delivered. The test checks that
        // listeners registered after it still receive that same event.
        EventListener once = new EventListener() {
            @Override
            public void onEvent(int eventId, IntentWrapper wrapper) {
                registry.removeListener(this);
            }
        };
        EventListener first = (eventId, wrapper) -> events.add(eventId);
        EventListener last = (eventId, wrapper) -> events.add(eventId);
        registry.addListener(first);
        registry.addListener(once);
        registry.addListener(last);
        EventDispatcher.getInstance().notifyComplete(IntentWrapper.of(new Intent()));
        registry.removeListener(first);
        registry.removeListener(last);
        // first and last each got the complete event exactly once, so removal during delivery
        // skipped neither of them.
        assertEquals(List.of(2, 2), events);
    }
}
