package unnamed;

import java.nio.ShortBuffer;

/** Converts PCM samples from one sample rate to another. */
public interface AudioResampler {
    void resample(ShortBuffer input, int inputSampleRate, ShortBuffer output, int outputSampleRate, int channels);
}
