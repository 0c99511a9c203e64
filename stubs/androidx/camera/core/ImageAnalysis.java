/*
 * Stand-in for CameraX's image analysis use case (an old alpha of the camera library, no longer
 * served). It hands each frame CameraX delivers to its analyzer (rotation 0).
 */
package androidx.camera.core;

public class ImageAnalysis extends UseCase {
  public enum ImageReaderMode { ACQUIRE_LATEST_IMAGE }

  public interface Analyzer {
    void analyze(ImageProxy image, int rotationDegrees);
  }

  public final ImageAnalysisConfig config;
  private Analyzer analyzer;

  public ImageAnalysis(ImageAnalysisConfig config) {
    this.config = config;
  }

  public void setAnalyzer(Analyzer analyzer) {
    this.analyzer = analyzer;
  }

  void deliver(ImageProxy image) {
    if (analyzer != null) analyzer.analyze(image, 0);
  }
}
