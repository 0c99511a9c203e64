/*
 * Upsamples interleaved 16-bit mono or stereo audio by copying every input frame once and
 * inserting repeats of the frame just written, spaced evenly across the output.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.ShortBuffer;

public class ShortSampleResampler implements AudioResampler {
    // Reads back a sample that was already written to the buffer
    public static short peekSample(ShortBuffer shortBuffer, ShortBuffer shortBuffer2, int i, int i2) {
        return shortBuffer.get(shortBuffer.position() - i2);
    }

    public static float ratio(int i, int i2) {
        return (float) i / i2;
    }

    @Override
    public void resample(ShortBuffer shortBuffer, int i, ShortBuffer shortBuffer2, int i2, int i3) {
        if (i > i2) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        if (i3 != 1 && i3 != 2) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + i3);
        }
        int remaining = shortBuffer.remaining() / i3;
        // Counts the extra frames: for 100 frames going from 44100 to 48000, ceil(100 × 48000 /
        // 44100) = 109, so 9 frames are repeated.
        int ceil = ((int) Math.ceil(remaining * ((double) i2 / i))) - remaining;
        int i4 = remaining;
        int i5 = ceil;
        float ratio = ratio(remaining, remaining);
        float ratio2 = ratio(ceil, ceil);
        // Interleave input frames with repeated frames, spreading the extra frames evenly
        while (i4 > 0 || i5 > 0) {
            // Both fractions start at 1.0, so the first frame written is always an input frame and
            // a repeat always has an earlier frame to copy; the output needs room for remaining
            // plus ceil frames.
            if (i5 <= 0 || ratio >= ratio2) {
                shortBuffer2.put(shortBuffer.get());
                if (i3 == 2) {
                    shortBuffer2.put(shortBuffer.get());
                }
                i4--;
                ratio = ratio(i4, remaining);
            } else {
                shortBuffer2.put(peekSample(shortBuffer2, shortBuffer, 1, i3));
                if (i3 == 2) {
                    shortBuffer2.put(peekSample(shortBuffer2, shortBuffer, 2, i3));
                }
                i5--;
                ratio2 = ratio(i5, ceil);
            }
        }
    }
}
