/*
 * Stand-in for ExoPlayer's transport-stream elementary stream reader contract (outside code,
 * shipped only as an AAR): a reader makes its tracks, then consumes the payload of its packets.
 */
package unnamed;

public interface ElementaryStreamReader {
    void resetState();

    void createTracks(ExtractorOutput extractorOutput, PayloadReader.TrackIdGenerator idGenerator);

    void consume(ParsableByteArray data);

    void packetFinished();

    void seek(long timeUs, int flags);
}
