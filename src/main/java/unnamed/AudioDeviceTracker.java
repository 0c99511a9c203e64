/*
 * Watches audio output devices through AudioManager and reports them as AudioDeviceKind values.
 * hasDevice checks the current outputs on demand, using matchesType to test each one against a
 * requested kind. start stores a listener and registers this object, so the platform's added and
 * removed callbacks run on the given handler. Both callbacks convert each device with
 * toAudioDevice, drop those it cannot classify, and forward the rest one at a time to the
 * listener. Until start sets a listener, the callbacks still convert devices but report nothing.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.NoWhenBranchMatchedException;

/**
 * Monitor de conexión de dispositivos de salida de audio.
 * <br>
 * Comprueba si hay un dispositivo de un tipo concreto conectado en este momento y expone
 * las altas y bajas de dispositivos mediante un listener.
 *
 * @see AudioDeviceMonitor.AudioDeviceListener
 */
public final class AudioDeviceTracker extends android.media.AudioDeviceCallback implements AudioDeviceMonitor {
    public final AudioManager audioManager;
    /**
     * Passed to registerAudioDeviceCallback so that the device callbacks run on this handler's
     * thread.
     */
    public final Handler handler;
    /**
     * Set by start and read on every device callback; while it is null, added and removed devices
     * are dropped after conversion.
     */
    public AudioDeviceMonitor.AudioDeviceListener listener;

    /**
     * @param audioManager Objeto 'manager' Android para el sistema de audio.
     * @param handler Callbacks lanzados en este hilo de ejecución.
     */
    public AudioDeviceTracker(AudioManager audioManager, Handler handler) {
        super();
        Preconditions.checkParameterNotNull(audioManager, StringDecoder.decodeString("").intern());
        Preconditions.checkParameterNotNull(handler, StringDecoder.decodeString("").intern());
        this.audioManager = audioManager;
        this.handler = handler;
    }

    @Override
    public boolean hasDevice(AudioDeviceKind device) {
        Preconditions.checkParameterNotNull(device, StringDecoder.decodeString("").intern());
        // Only output devices are queried, so input devices never count; an empty array leaves
        // found false.
        AudioDeviceInfo[] outputs = audioManager.getDevices( AudioManager.GET_DEVICES_OUTPUTS);
        Preconditions.checkExpressionNotNull(outputs, StringDecoder.decodeString("").intern());
        boolean found = false;
        for (AudioDeviceInfo audioDeviceInfo : outputs) {
            Preconditions.checkExpressionNotNull(audioDeviceInfo, StringDecoder.decodeString("").intern());
            // Stops at the first match; for example, asking for Bluetooth with outputs [built-in
            // speaker, A2DP] returns true on the second entry.
            if (matchesType(audioDeviceInfo, device)) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public boolean start(AudioDeviceMonitor.AudioDeviceListener listener) {
        Preconditions.checkParameterNotNull(listener, StringDecoder.decodeString("").intern());
        this.listener = listener;
        // The listener is stored before registering so that events delivered on the handler
        // already find it; the result is true in every case.
        audioManager.registerAudioDeviceCallback(this, this.handler);
        return true;
    }

    /**
     * Checks Bluetooth types first. SCO or A2DP, and from API S the BLE headset or speaker types,
     * give Bluetooth named after getProductName. Wired headset, wired headphones or USB headset
     * give Wired. The built-in earpiece and speaker give their own kinds, and any other type, such
     * as HDMI, gives null.
     */
    public final AudioDeviceKind toAudioDevice(AudioDeviceInfo audioDeviceInfo) {
        Preconditions.checkParameterNotNull(audioDeviceInfo, StringDecoder.decodeString("").intern());
        if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
            if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                // Below API S the version test short-circuits, so BLE headset and speaker types
                // are not treated as Bluetooth and end up returning null.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || !(audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET || audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER)) {
                    if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                        if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                            if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_USB_HEADSET) {
                                if (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                                    return new AudioDeviceKind.Earpiece(null, 1, null);
                                }
                                if (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                                    return new AudioDeviceKind.Speaker(null, 1, null);
                                }
                                return null;
                            }
                        }
                    }
                    return new AudioDeviceKind.Wired(null, 1, null);
                }
                return new AudioDeviceKind.Bluetooth(audioDeviceInfo.getProductName().toString());
            }
        }
        return new AudioDeviceKind.Bluetooth(audioDeviceInfo.getProductName().toString());
    }

    public final boolean matchesType(AudioDeviceInfo deviceInfo, AudioDeviceKind kind) {
        Preconditions.checkParameterNotNull(deviceInfo, StringDecoder.decodeString("").intern());
        Preconditions.checkParameterNotNull(kind, StringDecoder.decodeString("").intern());
        // Kinds are told apart by instanceof alone, so the Bluetooth product name plays no part:
        // any Bluetooth kind matches any Bluetooth output.
        if (kind instanceof AudioDeviceKind.Bluetooth) {
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                return true;
            }
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET || deviceInfo.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER);
        } else if (kind instanceof AudioDeviceKind.Earpiece) {
            return deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
        } else {
            if (kind instanceof AudioDeviceKind.Speaker) {
                return deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
            }
            if (kind instanceof AudioDeviceKind.Wired) {
                if (deviceInfo.getType() != AudioDeviceInfo.TYPE_WIRED_HEADSET && deviceInfo.getType() != AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                    // A USB headset counts as Wired here only on API O and above.
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && deviceInfo.getType() == AudioDeviceInfo.TYPE_USB_HEADSET;
                }
                return true;
            }
            // Reached only for an AudioDeviceKind subtype that none of the branches above handle,
            // and it throws instead of returning false.
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        super.onAudioDevicesAdded(addedDevices);
        // A null array is ignored and nothing is reported.
        if (addedDevices != null) {
            Collection kinds = new ArrayList();
            for (AudioDeviceInfo info : addedDevices) {
                AudioDeviceKind kind = toAudioDevice(info);
                // Devices that toAudioDevice maps to null, such as unlisted types, are dropped
                // here and never reach the listener.
                if (kind != null) {
                    kinds.add(kind);
                }
            }
            Iterable kindList = CollectionUtils.toIterable(kinds);
            if (kindList != null) {
                for (Object element : kindList) {
                    AudioDeviceKind added = (AudioDeviceKind) element;
                    // The listener field is read again for each element, so a listener replaced
                    // during the loop receives the remaining elements.
                    AudioDeviceMonitor.AudioDeviceListener audioDeviceListener = this.listener;
                    if (audioDeviceListener != null) {
                        audioDeviceListener.onDeviceAdded(added);
                    }
                }
            }
        }
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        // Mirrors onAudioDevicesAdded but calls onDeviceRemoved; each kind is built anew from the
        // device, so the listener gets a different object from the one reported when the device
        // was added.
        super.onAudioDevicesRemoved(removedDevices);
        if (removedDevices != null) {
            Collection kinds = new ArrayList();
            for (AudioDeviceInfo info : removedDevices) {
                AudioDeviceKind kind = toAudioDevice(info);
                if (kind != null) {
                    kinds.add(kind);
                }
            }
            Iterable kindList = CollectionUtils.toIterable(kinds);
            if (kindList != null) {
                for (Object element : kindList) {
                    AudioDeviceKind removed = (AudioDeviceKind) element;
                    AudioDeviceMonitor.AudioDeviceListener audioDeviceListener = this.listener;
                    if (audioDeviceListener != null) {
                        audioDeviceListener.onDeviceRemoved(removed);
                    }
                }
            }
        }
    }
}
