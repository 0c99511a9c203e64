/*
 * Stand-in for CameraX's use case base (an old alpha of the camera library, no longer served).
 */
package androidx.camera.core;

public abstract class UseCase {
}
