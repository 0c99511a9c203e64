/*
 * Stores named configs through the facade, then checks what is read back and which stores a
 * registered callback hears about. A second test checks that an SDK config without an app id is
 * refused.
 */
package com.getui.gtc.dyc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigFacadeTest {
    @Test
    public void storedConfigIsReadBackAndAnnounced() {
        Context context = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(context);
        final Map<String, Map<String, String>> heard = new HashMap<>();
        // Records each announced name together with its config map.
        ConfigCallback callback = (name, config) -> heard.put(name, config);
        ConfigFacade.registerCallback(context, callback);
        Map<String, String> config = new HashMap<>();
        config.put("interval", "30");
        ConfigFacade.putConfig(context, "push", config);
        // Unregistered before the second put, so "other" is stored but never heard.
        ConfigFacade.unregisterCallback(context, callback);
        ConfigFacade.putConfig(context, "other", config);

        // Both puts persist, so getAllConfigs holds two entries while heard holds only "push".
        assertEquals(config, ConfigFacade.getConfigByName(context, "push"));
        assertEquals(2, ConfigFacade.getAllConfigs(context).size());
        assertEquals(1, heard.size());
        assertEquals(config, heard.get("push"));
    }

    @Test
    public void configWithoutAppIdIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(context);
        // The builder is given no app id, so getConfig yields null.
        SdkConfig sdkConfig = new SdkConfig.Builder().build();
        assertNull(ConfigFacade.getConfig(context, sdkConfig));
    }
}
