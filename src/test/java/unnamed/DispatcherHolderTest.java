/*
 * Checks that DispatcherHolder's debug flag is false and that its default dispatcher is the very
 * object Dispatchers.getDefault() returns.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import kotlinx.coroutines.Dispatchers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatcherHolderTest {

    @Test
    public void defaultDispatcherIsTheCoroutinesDefaultWithTheDebugSettingOff() {
        assertFalse(DispatcherHolder.debug);
        assertSame(Dispatchers.getDefault(), DispatcherHolder.getDefaultDispatcher());
    }
}
