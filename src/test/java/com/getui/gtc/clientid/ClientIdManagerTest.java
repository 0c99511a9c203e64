/*
 * Drives the client id manager's startup choice and its callback registration through the
 * manager's static fields and the status store.
 */
package com.getui.gtc.clientid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.LocalStore;
import com.getui.gtc.db.StatStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Hidden strings leave the id file's charset, the old id database's name and the tables' SQL
// empty, so these tests start from ids already held by the status store.
@RunWith(RobolectricTestRunner.class)
public class ClientIdManagerTest {
    private StatStore store;

    /**
     * The manager's ids and the store's ids outlive a single test, so each test starts with all
     * four cleared.
     */
    @Before
    public void setUp() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        ClientIdManager.clientId = null;
        ClientIdManager.generatedId = null;
        store = LocalStore.Holder.get().statStore;
        store.remoteId = null;
        store.localId = null;
    }

    @Test
    public void idGivenByServerIsKept() {
        store.remoteId = "cid-remote";
        store.localId = "cid-local";
        // When both ids are stored, init takes the server's one.
        ClientIdManager.init();
        assertEquals("cid-remote", ClientIdManager.clientId);
    }

    @Test
    public void idMadeHereBeforeIsUsedUntilServerAnswers() {
        store.localId = "cid-local";
        // With only a local id stored, that id becomes both the current id and the generated id.
        ClientIdManager.init();
        assertEquals("cid-local", ClientIdManager.clientId);
        assertEquals("cid-local", ClientIdManager.generatedId);
    }

    @Test
    public void registeredCallbackGetsCurrentIdAndStaysForUpdates() throws Exception {
        ClientIdManager.clientId = "cid-now";
        final List<String> seen = new ArrayList<>();
        GtcIdCallback callback = new GtcIdCallback.Stub() {
            @Override
            public void onSuccess(String cid) {
                seen.add(cid);
            }

            @Override
            public void onFailure(String errInfo) {
            }
        };
        // Registering calls onSuccess with the current id before this call returns, and the
        // callback stays in the list for later updates.
        ClientIdManager.registerCallback(callback);
        assertEquals("cid-now", seen.get(0));
        assertTrue(ClientIdManager.getCallbacks().contains(callback));
    }
}
