/*
 * Stand-in for CameraX's preview use case (an old alpha of the camera library, no longer served).
 * With no camera there is no preview output, so its listener is never called; the torch is a
 * state it keeps. C = enableTorch, F = isTorchOn; PreviewOutput.c = getSurfaceTexture.
 */
package androidx.camera.core;

import android.graphics.SurfaceTexture;

public class Preview extends UseCase {
  public interface OnPreviewOutputUpdateListener {
    void onUpdated(PreviewOutput output);
  }

  public interface PreviewOutput {
    SurfaceTexture c();
  }

  public final PreviewConfig config;
  private boolean torch;

  public Preview(PreviewConfig config) {
    this.config = config;
  }

  public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
  }

  public void C(boolean on) {
    torch = on;
  }

  public boolean F() {
    return torch;
  }
}
