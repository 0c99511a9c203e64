package com.igexin.push.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.push.core.PushConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The key store's make (makeKey) and load (loadKey) are private and nothing calls them, so the test reaches them by reflection.
// Under the pass-through decoder the key generator's algorithm is "": no key is made or stored, so none is read back.
@RunWith(RobolectricTestRunner.class)
public class KeyStoreTest {

    @Test
    public void noKeyIsMadeUnderTheHiddenAlgorithmSoNoneIsStoredOrReadBack() throws Exception {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        PushConfig.storedKey = null;
        Method make = AesKeyStore.class.getDeclaredMethod("makeKey");
        make.setAccessible(true);
        try {
            make.invoke(null);
            fail();
        } catch (InvocationTargetException ex) {
            assertTrue(ex.getCause() instanceof NoSuchAlgorithmException);
        }
        assertNull(PushConfig.storedKey);
        assertNull(SharedPreferencesManager.get("").getParam("", null));

        Method load = AesKeyStore.class.getDeclaredMethod("loadKey");
        load.setAccessible(true);
        assertNull(load.invoke(null));
        // the hex form a made key is stored in (after its AES wrap under PushConfig.key)
        assertEquals("00ff10", AesKeyStore.toHex(new byte[]{0, (byte) 0xff, 0x10}));
    }
}
