/*
 * Stand-in for CameraX's preview settings (an old alpha of the camera library, no longer served).
 * Builder: m = setTargetAspectRatio, p = setTargetResolution, a = build.
 */
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

public final class PreviewConfig {
  public final Rational targetAspectRatio;
  public final Size targetResolution;

  private PreviewConfig(Builder builder) {
    targetAspectRatio = builder.targetAspectRatio;
    targetResolution = builder.targetResolution;
  }

  public static final class Builder {
    private Rational targetAspectRatio;
    private Size targetResolution;

    public Builder m(Rational aspectRatio) {
      targetAspectRatio = aspectRatio;
      return this;
    }

    public Builder p(Size resolution) {
      targetResolution = resolution;
      return this;
    }

    public PreviewConfig a() {
      return new PreviewConfig(this);
    }
  }
}
