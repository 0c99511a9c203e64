/*
 * Splits a byte stream into frames marked by a two-byte sync pattern and hands them to a
 * TrackOutput as audio samples. consume drives a three-state machine: skipToSyncword scans for the
 * pattern, readBytes gathers a 16-byte header that parseHeader turns into a Format and frame size,
 * then the rest of the frame is copied straight through. Progress lives in state, bytesRead and
 * foundSyncword, so a frame may span any number of consume calls. createTracks must run before
 * consume, and samples get timestamps only once seek supplies a time.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import org.checkerframework.checker.nullness.qual.RequiresNonNull;

public final class AdtsReader implements ElementaryStreamReader {

    private static final int STATE_FINDING_SAMPLE = 0;
    private static final int STATE_READING_HEADER = 1;
    private static final int STATE_READING_SAMPLE = 2;

    private static final int HEADER_SIZE = 16;

    private static final long TIME_UNSET = -9223372036854775807L;
    private static final int TRACK_TYPE_AUDIO = 1;
    private static final int BUFFER_FLAG_KEY_FRAME = 1;
    private static final long MICROS_PER_SECOND = 1000000L;

    public final String language;

    public final BitArray bitArray;
    public final ParsableByteArray bitBuffer;

    public String trackId;
    public TrackOutput output;

    public int state;
    /**
     * Counts bytes of the current frame including the 16 header bytes, so the sample phase
     * compares it directly with frameSize.
     */
    public int bytesRead;

    public boolean foundSyncword;
    public boolean protectionAbsent;

    public long timeUs;

    public long sampleDurationUs;
    public int frameSize;
    public com.google.android.exoplayer2.Format format;

    public AdtsReader() {
        this(null);
    }

    /**
     * @param language The language of the samples in the generated track, or null if unknown.
     */
    public AdtsReader(String language) {
        bitArray = new BitArray(new byte[HEADER_SIZE]);
        bitBuffer = new ParsableByteArray(bitArray.data);
        state = STATE_FINDING_SAMPLE;
        bytesRead = 0;
        foundSyncword = false;
        protectionAbsent = false;
        timeUs = TIME_UNSET;
        this.language = language;
    }

    @Override
    public void resetState() {
        state = STATE_FINDING_SAMPLE;
        bytesRead = 0;
        foundSyncword = false;
        protectionAbsent = false;
        timeUs = TIME_UNSET;
    }

    @Override
    public void packetFinished() {
    }

    @Override
    public void seek(long timeUs, int flags) {
        // An unset time leaves the running timestamp as it was, and flags are ignored.
        if (timeUs != TIME_UNSET) {
            this.timeUs = timeUs;
        }
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput, PayloadReader.TrackIdGenerator idGenerator) {
        // generateNewId must come first so the format and track ids read next belong to this new
        // track.
        idGenerator.generateNewId();
        trackId = idGenerator.getFormatId();
        output = extractorOutput.track(idGenerator.getTrackId(), TRACK_TYPE_AUDIO);
    }

    @Override
    public void consume(ParsableByteArray data) {
        Assertions.checkStateNotNull(output);
        while (data.bytesLeft() > 0) {
            switch (state) {
                case STATE_FINDING_SAMPLE:
                    if (skipToSyncword(data)) {
                        // The scan consumed the two sync bytes, so they are written back as the
                        // first header bytes and bytesRead starts at 2; 65 is restored when
                        // protectionAbsent is set, 64 otherwise.
                        bytesRead = 2;
                        int syncBytesVal = protectionAbsent ? 65 : 64;
                        bitBuffer.getData()[0] = (byte) 0xAC;
                        bitBuffer.getData()[1] = (byte) syncBytesVal;
                        state = STATE_READING_HEADER;
                    }
                    break;
                case STATE_READING_HEADER:
                    if (readBytes(data, bitBuffer.getData(), HEADER_SIZE)) {
                        parseHeader();
                        bitBuffer.setPosition(0);
                        output.sampleData(bitBuffer, HEADER_SIZE);
                        state = STATE_READING_SAMPLE;
                    }
                    break;
                case STATE_READING_SAMPLE:
                    // bytesRead still counts the header, so a frameSize of 1000 leaves 984 bytes
                    // to copy, possibly over several calls.
                    int bytesToRead = Math.min(data.bytesLeft(), frameSize - bytesRead);
                    output.sampleData(data, bytesToRead);
                    bytesRead += bytesToRead;
                    if (bytesRead == frameSize) {
                        // Without a known time the frame data is still written, but no sample
                        // metadata is issued.
                        if (timeUs != TIME_UNSET) {
                            output.sampleMetadata(timeUs, BUFFER_FLAG_KEY_FRAME, frameSize, 0 , null);
                            timeUs += sampleDurationUs;
                        }
                        state = STATE_FINDING_SAMPLE;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends to target at offset bytesRead until targetLength bytes are held; with bytesRead 2
     * and 5 bytes left for a 16-byte target it copies 5, leaves bytesRead at 7 and returns false.
     */
    public final boolean readBytes(ParsableByteArray source, byte[] target, int targetLength) {
        int bytesToRead = Math.min(source.bytesLeft(), targetLength - bytesRead);
        source.readBytes(target, bytesRead, bytesToRead);
        bytesRead += bytesToRead;
        return bytesRead == targetLength;
    }

    @RequiresNonNull("output")
    public final void parseHeader() {
        bitArray.setPosition(0);

        AacUtil.AudioConfig audioConfig = AacUtil.parseAudioConfig(bitArray);

        String mimeType = StringDecoder._se_v1("").intern();
        // A new Format is built and sent to output only for the first header or when channel
        // count, sample rate or mime string differ from format.y, format.z or format.l, so
        // identical headers emit nothing.
        if (format == null || audioConfig.channelCount != format.y
                || audioConfig.sampleRate != format.z
                || !mimeType.equals(format.l)) {
            format =
                    new com.google.android.exoplayer2.Format.Builder()
                            .U(trackId)
                            .g0(mimeType)
                            .J(audioConfig.channelCount)
                            .h0(audioConfig.sampleRate)
                            .X(language)
                            .G();
            output.format(format);
        }
        frameSize = audioConfig.frameSize;
        // Integer division truncates: a sampleCount of 1024 with format.z at 48000 gives 21333
        // microseconds.
        sampleDurationUs = (MICROS_PER_SECOND * audioConfig.sampleCount) / format.z;
    }

    /**
     * foundSyncword survives between calls, so a pattern split across two buffers still matches; a
     * repeated 0xAC keeps the match armed, so AC AC 40 succeeds.
     */
    public final boolean skipToSyncword(ParsableByteArray pesBuffer) {
        while (pesBuffer.bytesLeft() > 0) {
            if (!foundSyncword) {
                foundSyncword = pesBuffer.readUnsignedByte() == 0xAC;
            } else {
                int secondByte = pesBuffer.readUnsignedByte();
                foundSyncword = secondByte == 0xAC;
                if(secondByte == 64 || secondByte == 65) {
                    protectionAbsent = secondByte == 65;
                    return true;
                }
            }
        }
        return false;
    }
}
