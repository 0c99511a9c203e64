/*
 * Stand-in for ExoPlayer's track output (outside code, shipped only as an AAR): receives a
 * track's format, the bytes of its samples, then each sample's time and size.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

public interface TrackOutput {
    void format(Format format);

    /** Takes the next length bytes of data, advancing its position. */
    void sampleData(ParsableByteArray data, int length);

    /** Ends a sample of the given size; the last offset bytes written belong to later samples. cryptoData is null for a clear sample. */
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
