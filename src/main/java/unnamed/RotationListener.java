package unnamed;

/** Told of each new screen rotation that OrientationTracker sees. */
public interface RotationListener {
    void onRotationChanged(int rotation);
}
