/*
 * Feeds AdtsReader a hand-built byte stream and records what it emits through a TrackOutput stub:
 * formats, sample times, sample sizes and payload bytes. The stream holds leading junk plus two
 * copies of one sync frame, split in the middle of a header across two consume calls. The test
 * therefore checks three things: the reader skips the junk, carries a partial header over to the
 * next call, and advances time by each frame's duration.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AdtsReaderTest {
    private final List<Format> formats = new ArrayList<>();
    private final List<Long> sampleTimes = new ArrayList<>();
    private final List<Integer> sampleSizes = new ArrayList<>();
    /**
     * Sums the lengths passed to sampleData, so the test can check that every payload byte reached
     * the output.
     */
    private int dataBytes;

    private final TrackOutput output = new TrackOutput() {
        @Override
        public void format(Format format) {
            formats.add(format);
        }

        @Override
        public void sampleData(ParsableByteArray data, int length) {
            // The stub advances the buffer past the bytes it accepts, as a real output would;
            // otherwise the reader would see them again.
            data.setPosition(data.getPosition() + length);
            dataBytes += length;
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
            sampleTimes.add(timeUs);
            sampleSizes.add(size);
        }
    };

    /** A 32-byte sync frame: frame_size 28 (+4 header bytes), 48 kHz, frame rate index 7 (960 samples). */
    private static byte[] frame() {
        byte[] frame = new byte[32];
        frame[0] = (byte) 0xAC;
        frame[1] = 0x40;
        frame[3] = 28;
        frame[5] = 0x05;
        frame[6] = (byte) 0xC0;
        return frame;
    }

    @Test
    public void consumeFindsSyncFramesAndTimesTheirSamples() {
        AdtsReader reader = new AdtsReader("en");
        reader.createTracks((id, type) -> output, new PayloadReader.TrackIdGenerator(1, 0, 1));
        // Sets the first sample time to 1000 microseconds.
        reader.seek(1000, 0);
        byte[] frame = frame();
        // Three bytes come before the frames, and the 0xAC followed by 0x11 must not be read as a
        // frame start; the two samples found show the first real frame begins at index 3.
        byte[] stream = new byte[3 + 2 * frame.length];
        stream[1] = (byte) 0xAC;
        stream[2] = 0x11;
        System.arraycopy(frame, 0, stream, 3, frame.length);
        System.arraycopy(frame, 0, stream, 3 + frame.length, frame.length);
        // split across two packets, in the middle of the second header
        reader.consume(new ParsableByteArray(Arrays.copyOfRange(stream, 0, 40)));
        // Index 40 falls inside the second frame's header, which starts at 3 + 32 = 35, so the
        // reader must hold the partial header across calls.
        reader.consume(new ParsableByteArray(Arrays.copyOfRange(stream, 40, stream.length)));

        assertEquals(1, formats.size());
        assertEquals(48000, formats.get(0).z);
        assertEquals(2, formats.get(0).y);
        assertEquals("1/0", formats.get(0).id);
        // The second time is 1000 + 20000, because 960 samples at 48 kHz last 20 ms.
        assertEquals(Arrays.asList(1000L, 21000L), sampleTimes);
        assertEquals(Arrays.asList(32, 32), sampleSizes);
        assertEquals(64, dataBytes);
    }

    @Test(expected = IllegalStateException.class)
    public void consumeNeedsTracks() {
        // No createTracks call comes before consume, so the reader has no output and throws.
        new AdtsReader().consume(new ParsableByteArray(frame()));
    }
}
