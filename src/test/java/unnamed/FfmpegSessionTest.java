/*
 * Checks the kind flags and text of a session made by FfmpegSession.create from a two-argument
 * command line with null callbacks. Such a session reports itself as a media information session,
 * and as neither an FFmpeg nor an FFprobe one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FfmpegSessionTest {

    @Test
    public void mediaInformationSessionTellsItsCommandLineAndKind() {
        FfmpegSession session = FfmpegSession.create(new String[] {"-i", "in.mp4"}, null, null);
        assertTrue(session.isMediaInformation());
        assertFalse(session.isFFmpeg());
        assertFalse(session.isFFprobe());
        // every label of the text is hidden (""), so the values stand side by side
        assertEquals(session.sessionId + "" + session.createTime + "nullnull-i in.mp4CREATEDnullnull", session.toString());
    }
}
