package unnamed;

/** Watches the audio outputs and tells a listener which come and go. */
public interface AudioDeviceMonitor {
    boolean hasDevice(AudioDeviceKind device);

    boolean start(AudioDeviceListener listener);

    interface AudioDeviceListener {
        void onDeviceAdded(AudioDeviceKind device);

        void onDeviceRemoved(AudioDeviceKind device);
    }
}
