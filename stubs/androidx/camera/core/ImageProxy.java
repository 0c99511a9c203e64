/*
 * Stand-in for CameraX's camera frame (an old alpha of the camera library, no longer served): a
 * frame a caller makes from its format, size and plane buffers. Z = getFormat, q = getPlanes;
 * PlaneProxy.n = getBuffer.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

public final class ImageProxy {
  public static final class PlaneProxy {
    private final ByteBuffer buffer;

    PlaneProxy(ByteBuffer buffer) {
      this.buffer = buffer;
    }

    public ByteBuffer n() {
      return buffer;
    }
  }

  private final int format;
  private final int width;
  private final int height;
  private final PlaneProxy[] planes;

  public ImageProxy(int format, int width, int height, ByteBuffer... buffers) {
    this.format = format;
    this.width = width;
    this.height = height;
    planes = new PlaneProxy[buffers.length];
    for (int i = 0; i < buffers.length; i++) planes[i] = new PlaneProxy(buffers[i]);
  }

  public int Z() {
    return format;
  }

  public PlaneProxy[] q() {
    return planes;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
