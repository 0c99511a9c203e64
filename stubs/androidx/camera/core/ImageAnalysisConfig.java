/*
 * Stand-in for CameraX's image analysis settings (an old alpha of the camera library, no longer
 * served). Builder: a = build.
 */
package androidx.camera.core;

public final class ImageAnalysisConfig {
  public final ImageAnalysis.ImageReaderMode imageReaderMode;

  private ImageAnalysisConfig(ImageAnalysis.ImageReaderMode imageReaderMode) {
    this.imageReaderMode = imageReaderMode;
  }

  public static final class Builder {
    private ImageAnalysis.ImageReaderMode imageReaderMode;

    public Builder setImageReaderMode(ImageAnalysis.ImageReaderMode mode) {
      imageReaderMode = mode;
      return this;
    }

    public ImageAnalysisConfig a() {
      return new ImageAnalysisConfig(imageReaderMode);
    }
  }
}
