/*
 * Stand-in for the Transcoder media engine's options and their builder (the engine is not served): the output
 * path, the sources to transcode, and the listener with the handler it is told on.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class TranscodeOptions {
    public final String outputPath;
    public final List<String> sources;
    public final TranscodeListener listener;
    public final Handler listenerHandler;

    TranscodeOptions(Builder builder) {
        outputPath = builder.outputPath;
        sources = builder.sources;
        listener = builder.listener;
        listenerHandler = builder.listenerHandler;
    }

    public static class Builder {
        private final String outputPath;
        private final List<String> sources = new ArrayList<>();
        private TranscodeListener listener;
        private Handler listenerHandler;

        public Builder(String outputPath) {
            this.outputPath = outputPath;
        }

        public Builder addDataSource(String path) {
            sources.add(path);
            return this;
        }

        public Builder setListener(TranscodeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setListenerHandler(Handler listenerHandler) {
            this.listenerHandler = listenerHandler;
            return this;
        }

        public TranscodeOptions build() {
            return new TranscodeOptions(this);
        }
    }
}
