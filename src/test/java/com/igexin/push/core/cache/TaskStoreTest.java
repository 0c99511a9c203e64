/*
 * Checks the singleton task store's per-kind rules. A kind-2 task replaces the earlier kind-2
 * task, kind-5 tasks are capped, and deleteTask removes a task by id. The shared list is cleared
 * before each test so that tasks from earlier tests do not count.
 */
package com.igexin.push.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.igexin.push.core.bean.PushCacheEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskStoreTest {
    private final TaskStore store = TaskStore.getInstance();

    @Before
    public void setUp() {
        store.tasks.clear();
    }

    @Test
    public void kindsReplaceOrCapTheirEntries() {
        store.addTask(new PushCacheEntry(1, "a", (byte) 2, 0));
        store.addTask(new PushCacheEntry(2, "b", (byte) 2, 0));
        assertNull(store.findTask(1));
        assertEquals("b", store.findTask(2).data);

        // Five kind-5 tasks (ids 10 to 14) join the one kind-2 task, but only 4 tasks remain. That
        // means three kind-5 tasks are kept, and id 13 is among those dropped.
        for (int id = 10; id < 15; id++) {
            store.addTask(new PushCacheEntry(id, "c", (byte) 5, 0));
        }
        assertEquals(4, store.tasks.size());
        assertNull(store.findTask(13));

        store.deleteTask(2, true);
        assertNull(store.findTask(2));
        assertEquals(3, store.tasks.size());
    }
}
