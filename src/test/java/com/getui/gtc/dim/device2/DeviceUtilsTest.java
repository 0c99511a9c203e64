/*
 * Round-trips two values through DeviceUtils.serialize and deserialize, one Serializable and one
 * Parcelable, and checks that a byte array of unknown type is refused.
 */
package com.getui.gtc.dim.device2;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    @Test
    public void serializableListSurvivesRoundTrip() throws Exception {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // The list must come back equal element by element, not only as a list of the same size.
        assertEquals(list, DeviceUtils.deserialize(DeviceUtils.serialize(list)));
    }

    @Test
    public void parcelableSurvivesRoundTrip() throws Exception {
        // The context is set for the Parcelable case, which the list test does not do.
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        Bundle back = (Bundle) DeviceUtils.deserialize(DeviceUtils.serialize(bundle));
        assertEquals("v", back.getString("k"));
    }

    @Test(expected = RuntimeException.class)
    public void unknownTypeByteIsRefused() throws Exception {
        // This array is refused with a RuntimeException rather than a null result.
        DeviceUtils.deserialize(new byte[]{7, 1, 2});
    }
}
