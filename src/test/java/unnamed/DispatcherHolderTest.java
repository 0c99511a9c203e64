package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatcherHolderTest {

    @Test
    public void defaultDispatcherIsTheCoroutinesDefaultWithTheDebugSettingOff() {
        assertFalse(DispatcherHolder.debug);
        assertSame(kotlinx.coroutines.b.h, DispatcherHolder.getDefaultDispatcher());
    }
}
