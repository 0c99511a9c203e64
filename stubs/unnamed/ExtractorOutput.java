/* Stand-in for ExoPlayer's extractor output (outside code, shipped only as an AAR): gives the output of each track. */
package unnamed;

public interface ExtractorOutput {
    TrackOutput track(int id, int type);
}
