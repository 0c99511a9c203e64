/*
 * Runs two transcode jobs through the TranscodeExecutor singleton and records every listener call,
 * noting whether each state call arrives on the main thread. The first job has one data source and
 * copies its three bytes to the output; the second has no source and is refused. Listener calls go
 * through the given main-looper handler, so the test idles that looper before reading them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranscodeExecutorTest {

    @Test
    public void transcodeReportsProgressAndDoneOnTheHandlerAndARefusedOneState1() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "in.mp4");
        File output = new File(dir, "out.mp4");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        final List<String> events = new ArrayList<>();
        TranscodeListener listener = new TranscodeListener() {
            @Override public void notifyState(int state) { events.add("state " + state + " " + (Looper.myLooper() == Looper.getMainLooper())); }
            @Override public void notifyProgress(double progress) { events.add("progress " + progress); }
            @Override public void notifyError(Throwable error) { events.add("error"); }
            @Override public void notifyCompleted() { events.add("completed"); }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        TranscodeExecutor executor = TranscodeExecutor.getInstance();
        // get() waits for each job to finish before the next is submitted, so their events stay in
        // submission order.
        executor.submit(TranscodeExecutor.newBuilder(output.getPath()).addDataSource(source.getPath())
                .setListener(listener).setListenerHandler(handler).build()).get();
        executor.submit(TranscodeExecutor.newBuilder(output.getPath())
                .setListener(listener).setListenerHandler(handler).build()).get();
        // Idling the main looper delivers the callbacks posted to the handler.
        shadowOf(Looper.getMainLooper()).idle();
        // The first job reports progress 1.0 and state 0, and the sourceless one reports only
        // state 1. Both states run on the main looper, and neither job makes an error or completed
        // call.
        assertEquals(Arrays.asList("progress 1.0", "state 0 true", "state 1 true"), events);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(output.toPath()));
    }
}
