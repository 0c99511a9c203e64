/*
 * Stand-in for ExoPlayer's transport-stream payload reader (outside code, shipped only as an
 * AAR); only its track id generator is used.
 */
package unnamed;

public interface PayloadReader {
    /** Hands out the ids of the tracks of one program: "program/track" for formats, the number for outputs. */
    final class TrackIdGenerator {
        private final String formatIdPrefix;
        private final int firstTrackId;
        private final int trackIdIncrement;
        private int trackId = Integer.MIN_VALUE;

        public TrackIdGenerator(int programNumber, int firstTrackId, int trackIdIncrement) {
            this.formatIdPrefix = programNumber + "/";
            this.firstTrackId = firstTrackId;
            this.trackIdIncrement = trackIdIncrement;
        }

        public void generateNewId() {
            trackId = trackId == Integer.MIN_VALUE ? firstTrackId : trackId + trackIdIncrement;
        }

        public int getTrackId() {
            checkGenerated();
            return trackId;
        }

        public String getFormatId() {
            checkGenerated();
            return formatIdPrefix + trackId;
        }

        private void checkGenerated() {
            if (trackId == Integer.MIN_VALUE) {
                throw new IllegalStateException("generateNewId() must be called first");
            }
        }
    }
}
