/*
 * Audio output routes as values: two kinds are equal only when they are the same concrete class
 * with equal names, and hashCode mixes the same two parts. Earpiece, speaker and wired take a
 * fixed default name when the mask's low bit is set; Bluetooth keeps the name it is given.
 */
package unnamed;

/** An audio output route: earpiece, speaker, wired headset or a Bluetooth device. */
public abstract class AudioDeviceKind {
    public final String name;

    public AudioDeviceKind(String name) {
        this.name = name;
    }

    // Bit 1 of mask: the name takes its default, the kind's own name.
    static String nameOrDefault(String name, int mask, String defaultName) {
        // Mask 1 or 3 picks the default, while mask 0 or 2 keeps the given name, even when it is
        // null.
        return (mask & 1) != 0 ? defaultName : name;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Preconditions.areEqual(name, ((AudioDeviceKind) o).name);
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + (name == null ? 0 : name.hashCode());
    }

    public static final class Earpiece extends AudioDeviceKind {
        public Earpiece(String name, int mask, Object marker) {
            super(nameOrDefault(name, mask, "Earpiece"));
        }
    }

    public static final class Speaker extends AudioDeviceKind {
        public Speaker(String name, int mask, Object marker) {
            super(nameOrDefault(name, mask, "Speaker"));
        }
    }

    public static final class Wired extends AudioDeviceKind {
        public Wired(String name, int mask, Object marker) {
            super(nameOrDefault(name, mask, "Wired headset"));
        }
    }

    public static final class Bluetooth extends AudioDeviceKind {
        public Bluetooth(String name) {
            super(name);
        }
    }
}
