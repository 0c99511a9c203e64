/*
 * Stand-in for ExoPlayer's audio header util (outside code, shipped only as an AAR), as the
 * stream reader calls it: it parses the header of the sync frames the reader finds (sync word
 * 0xAC40, or 0xAC41 when a CRC word ends the frame).
 */
package unnamed;

public final class AacUtil {
    public static final int SYNC_WORD_CRC = 0xAC41;

    /** Samples of five frames at each frame rate index (48 kHz; index 13 is the 44.1 kHz rate). */
    private static final int[] SAMPLES_PER_FIVE_FRAMES =
            {10010, 10000, 9600, 8008, 8000, 5005, 5000, 4800, 4004, 4000, 2400, 2002, 2000, 10240};

    /** What a sync frame header tells; frameSize counts the whole frame, header and CRC included. */
    public static final class AudioConfig {
        public final int channelCount;
        public final int sampleRate;
        public final int frameSize;
        public final int sampleCount;

        public AudioConfig(int channelCount, int sampleRate, int frameSize, int sampleCount) {
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.frameSize = frameSize;
            this.sampleCount = sampleCount;
        }
    }

    /** Parses the header from the array's position, which is at the sync word. */
    public static AudioConfig parseAudioConfig(BitArray data) {
        int syncWord = data.readBits(16);
        int frameSize = data.readBits(16);
        int headerSize = 4;
        if (frameSize == 0xFFFF) {
            frameSize = data.readBits(24);
            headerSize += 3;
        }
        frameSize += headerSize;
        if (syncWord == SYNC_WORD_CRC) {
            frameSize += 2;
        }
        if (data.readBits(2) == 3) { // bitstream version, extended
            readVariableBits(data, 2);
        }
        int sequenceCounter = data.readBits(10);
        if (data.readBit() && data.readBits(3) > 0) { // wait frames, then a bit rate code
            data.readBits(2);
        }
        int sampleRate = data.readBit() ? 48000 : 44100;
        int frameRateIndex = data.readBits(4);
        int sampleCount = 0;
        if (frameRateIndex < SAMPLES_PER_FIVE_FRAMES.length && (sampleRate == 48000) != (frameRateIndex == 13)) {
            // a fractional rate spreads its samples over five frames, told apart by the sequence counter
            int total = SAMPLES_PER_FIVE_FRAMES[frameRateIndex];
            int k = sequenceCounter % 5;
            sampleCount = total * (k + 1) / 5 - total * k / 5;
        }
        // the channel count is not in the frame header: stereo, as the decoder's output
        return new AudioConfig(2, sampleRate, frameSize, sampleCount);
    }

    private static int readVariableBits(BitArray data, int bitsPerRead) {
        int value = 0;
        while (true) {
            value += data.readBits(bitsPerRead);
            if (!data.readBit()) {
                return value;
            }
            value = (value + 1) << bitsPerRead;
        }
    }
}
