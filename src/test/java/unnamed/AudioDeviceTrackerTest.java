/*
 * Tests AudioDeviceTracker, which turns AudioDeviceInfo callbacks into AudioDeviceKind values for
 * an AudioDeviceMonitor listener. It also tests matchesType, which checks a device's type against
 * a kind. Devices are built with Robolectric's AudioDeviceInfoBuilder, and the tracker's callbacks
 * are called directly instead of through the platform.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class AudioDeviceTrackerTest {
    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    @Test
    public void addedAndRemovedOutputsReachTheListenerAsKinds() {
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The callbacks below are invoked by hand, and the assertion follows without idling the
        // main looper behind this handler.
        AudioDeviceTracker tracker = new AudioDeviceTracker(audioManager, new Handler(Looper.getMainLooper()));
        final List<String> events = new ArrayList<>();
        // start returns true here; the listener records each event as + or - followed by the
        // kind's simple class name.
        assertTrue(tracker.start(new AudioDeviceMonitor.AudioDeviceListener() {
            @Override public void onDeviceAdded(AudioDeviceKind device) { events.add("+" + device.getClass().getSimpleName()); }
            @Override public void onDeviceRemoved(AudioDeviceKind device) { events.add("-" + device.getClass().getSimpleName()); }
        }));
        // Three devices are added but only two events appear: wired headphones and the built-in
        // speaker map to kinds, HDMI yields no event.
        tracker.onAudioDevicesAdded(new AudioDeviceInfo[] {
                device(AudioDeviceInfo.TYPE_WIRED_HEADPHONES), device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER),
                device(AudioDeviceInfo.TYPE_HDMI)});
        // A removed earpiece arrives as a removal of the Earpiece kind.
        tracker.onAudioDevicesRemoved(new AudioDeviceInfo[] {device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)});
        assertEquals(List.of("+Wired", "+Speaker", "-Earpiece"), events);
    }

    @Test
    public void matchesTypeByKind() {
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceTracker tracker = new AudioDeviceTracker(audioManager, new Handler(Looper.getMainLooper()));
        // Only the kind's class matters to matchesType in these checks: a USB headset matches
        // Wired, a BLE headset matches Bluetooth, and the speaker matches neither Wired nor
        // Earpiece.
        AudioDeviceKind wired = new AudioDeviceKind.Wired(null, 1, null);
        assertTrue(tracker.matchesType(device(AudioDeviceInfo.TYPE_USB_HEADSET), wired));
        assertFalse(tracker.matchesType(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), wired));
        assertTrue(tracker.matchesType(device(AudioDeviceInfo.TYPE_BLE_HEADSET), new AudioDeviceKind.Bluetooth("b")));
        assertFalse(tracker.matchesType(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), new AudioDeviceKind.Earpiece(null, 1, null)));
    }
}
