/*
 * Checks that AppInstance.initialize builds a default instance from the application, sets the
 * shared ContextHolder context, fills HandlerRegistry and caches the instance across calls.
 * Clearing the static instances map first keeps state left by other tests out of this one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInstanceTest {
    @Test
    public void initializeCreatesTheDefaultInstanceFromTheAppOptions() {
        AppInstance.instances.clear();
        AppInstance.initialize(RuntimeEnvironment.getApplication());
        BaseInstance instance = AppInstance.getInstance();
        assertNotNull(instance);
        assertTrue(instance.getConfig() instanceof OptionsFactory);
        assertSame(RuntimeEnvironment.getApplication(), ContextHolder.getContext());
        assertTrue(!HandlerRegistry.handlers.isEmpty());
        // a second initialize keeps the instance; a forced create replaces it
        AppInstance.initialize(RuntimeEnvironment.getApplication());
        assertSame(instance, AppInstance.getInstance());
        // getOrCreate with the force flag set builds a new instance from the same config instead
        // of returning the cached one.
        assertNotSame(instance, AppInstance.getOrCreate(instance.getConfig(), true));
    }
}
