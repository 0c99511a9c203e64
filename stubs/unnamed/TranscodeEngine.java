/*
 * Stand-in for the Transcoder media engine (not served): it encodes nothing, it writes its sources' bytes one
 * after the other to the output path and tells the share of sources done. With no source its validator refuses
 * the job (ValidatorException); an unreadable source or output ends in its IOException, an interrupt in
 * InterruptedException.
 */
package unnamed;

import com.otaliastudios.transcoder.internal.ValidatorException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TranscodeEngine {
    public interface ProgressCallback {
        void onProgress(double progress);
    }

    private final ProgressCallback callback;

    public TranscodeEngine(ProgressCallback callback) {
        this.callback = callback;
    }

    public void transcode(TranscodeOptions options) throws IOException, InterruptedException {
        if (options.sources.isEmpty()) {
            throw new ValidatorException();
        }
        try (OutputStream out = new FileOutputStream(options.outputPath)) {
            for (int i = 0; i < options.sources.size(); i++) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                Files.copy(Paths.get(options.sources.get(i)), out);
                callback.onProgress((i + 1) / (double) options.sources.size());
            }
        }
    }
}
