/*
 * Robolectric unit tests for the app's small helpers, one per test: a growable ring buffer, a
 * short-sample resampler, a JSON config reader, range and bit helpers, a resource map, a status
 * record, file and certificate helpers, a command task that reports to a Flutter channel result, a
 * signature cache, a package verifier's meta-data rule count and a renderer callback adapter. Each
 * test builds its own inputs and checks them through return values and package-visible fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnnamedHelpersTest {

    @Test
    public void ringBufferKeepsOrderAcrossWrapAndGrowth() {
        RingBuffer<Integer> buffer = new RingBuffer<>();
        for (int i = 0; i < 10; i++) buffer.add(i);
        // Six polls move the head off the start of the array and leave 6..9, so the twenty later
        // adds wrap around before the buffer has to grow.
        for (int i = 0; i < 6; i++) assertEquals(Integer.valueOf(i), buffer.poll());
        // 4 left; 20 more wrap past the end and force a growth with head != 0
        for (int i = 10; i < 30; i++) buffer.add(i);
        // The backing array is read directly: 24 live items leave it at 32 slots.
        assertEquals(32, buffer.elements.length);
        for (int i = 6; i < 30; i++) assertEquals(Integer.valueOf(i), buffer.poll());
        assertTrue(buffer.isEmpty());
        // An empty buffer answers poll with null rather than throwing.
        assertNull(buffer.poll());
    }

    @Test
    public void resamplerKeepsEveryInputFrameAndFillsToTheNewRate() {
        ShortBuffer in = ShortBuffer.wrap(new short[] {1, 2, 3, 4});
        ShortBuffer out = ShortBuffer.allocate(6);
        // Four mono frames at rate 4 are stretched to rate 6, which fills all six output slots.
        new ShortSampleResampler().resample(in, 4, out, 6, 1);
        assertEquals(6, out.position());
        // The last output sample must repeat the last input frame, 4, and the input must be fully
        // consumed.
        assertEquals(4, out.get(5));
        assertEquals(0, in.remaining());

        ShortBuffer stereoIn = ShortBuffer.wrap(new short[] {1, -1, 2, -2});
        ShortBuffer stereoOut = ShortBuffer.allocate(8);
        // Two stereo frames at rate 1 become four frames at rate 2, so eight samples.
        new ShortSampleResampler().resample(stereoIn, 1, stereoOut, 2, 2);
        assertEquals(8, stereoOut.position());
        // Each output frame pairs a value with its negation, which shows that the channels stay
        // interleaved and are never mixed across frames.
        for (int i = 0; i < 8; i += 2) assertEquals(-stereoOut.get(i), stereoOut.get(i + 1));

        ShortBuffer same = ShortBuffer.allocate(4);
        // With equal rates of 8, the two samples are copied one for one and stop at position 2 of
        // the four slots.
        new ShortSampleResampler().resample(ShortBuffer.wrap(new short[] {5, 6}), 8, same, 8, 1);
        assertEquals(2, same.position());
    }

    @Test
    public void resamplerRejectsDownsamplingAndOddChannelCounts() {
        try {
            // Halving the rate from 8 to 4 must be refused.
            new ShortSampleResampler().resample(ShortBuffer.allocate(2), 8, ShortBuffer.allocate(2), 4, 1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Three channels must be refused, while one and two are accepted above.
            new ShortSampleResampler().resample(ShortBuffer.allocate(3), 4, ShortBuffer.allocate(6), 8, 3);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void jsonConfigReaderParsesStreamAndFallsBackToEmpty() throws Exception {
        JsonConfigReader reader = new JsonConfigReader(
                new ByteArrayInputStream("{\"a\":{\"b\":7}}".getBytes(StandardCharsets.UTF_8)));
        // The nested object is reachable through the root built from the stream.
        assertEquals(7, reader.root.getJSONObject("a").getInt("b"));
        // Malformed text yields an empty root instead of an exception.
        assertEquals(0, new JsonConfigReader(
                new ByteArrayInputStream("{broken".getBytes(StandardCharsets.UTF_8))).root.length());
        // A null stream also yields an empty root.
        assertEquals(0, new JsonConfigReader(null).root.length());
    }

    @Test
    public void mathRangesAndChecks() {
        // The end is exclusive, so until(2, 5) covers 2..4.
        IntegerRange range = MathUtils.until(2, 5);
        assertEquals(2, range.first);
        assertEquals(4, range.last);
        // Integer.MIN_VALUE has no value below it, and the test expects an empty range (first
        // greater than last) rather than one that wraps around.
        IntegerRange none = MathUtils.until(0, Integer.MIN_VALUE);
        assertTrue(none.first > none.last);
        // downTo keeps its end inclusive and counts down with step -1.
        StepProgression down = MathUtils.downTo(5, 1);
        assertEquals(-1, down.step);
        assertEquals(1, down.last);
        // 9 is clamped to the upper bound 3.
        assertEquals(3, MathUtils.coerceIn(9, 1, 3));
        try {
            // A lower bound above the upper bound is refused.
            MathUtils.coerceIn(0, 3, 1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The test expects 0xF from the top four bits of 0xF0000000, and 0 when zero bits are
        // asked for.
        assertEquals(0xF, RangeChecksKt.maskShiftRight(0xF0000000, 4));
        assertEquals(0, RangeChecksKt.maskShiftRight(-1, 0));
        // 16 <= 31 < 32, so the floor of log2 is 4.
        assertEquals(4, RangeChecksKt.floorLog2(31));
        try {
            // Equal values fail a strictly-greater check.
            RangeChecksKt.checkGreaterThanInt(3, 3);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void resourceMapClearsReplacedAndClosedEntries() {
        ResourceMap map = new ResourceMap();
        Entity first = new Entity() { };
        Entity second = new Entity() { };
        map.put("k", first);
        map.put("k", second);
        // Replacing a key must not clear the entry that was replaced.
        assertFalse(first.cleared);
        // closeAll must clear each current entry and leave no keys.
        map.closeAll();
        assertTrue(second.cleared);
        assertTrue(map.keys().isEmpty());
    }

    @Test
    public void statusRecordMaskedConstructorDropsDefaults() {
        // With mask bits 16 and 32 set, the enabled flag and timestamp passed in are dropped for
        // their defaults, so the record equals one built with false and null.
        StatusRecord record = new StatusRecord("c", "n", 1, 2, true, 5L, 16 | 32, null);
        assertFalse(record.isEnabled());
        assertNull(record.getTimestamp());
        assertEquals(new StatusRecord("c", "n", 1, 2, false, null), record);
    }

    @Test
    public void fileUtilsCreatesParentDirectory() throws Exception {
        File root = Files.createTempDirectory("fu").toFile();
        File target = new File(root, "a/b/file.txt");
        // Both missing levels, a and a/b, must be created; the file itself is not.
        FileUtils.ensureParentDirectory(target.getPath());
        assertTrue(target.getParentFile().isDirectory());
    }

    @Test
    public void execTaskReportsFailureToTheChannelResult() {
        // A one-slot array lets the anonymous Result record which callback ran, since it can
        // capture only effectively final locals.
        final String[] error = new String[1];
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override public void success(Object value) { error[0] = "success"; }
            @Override public void error(String code, String message, Object details) { error[0] = "error"; }
            @Override public void notImplemented() { }
        };
        // the hidden command names decode to "", which the runtime cannot start
        new ExecTask("/bin/true", "x", new ResultReporter(), result).run();
        // The failure must reach the channel through error, not success, and must not escape from
        // run.
        assertEquals("error", error[0]);
    }

    @Test
    public void certificateListKeepsASingleEntry() {
        // A one-element JSON array must give a one-item list.
        assertEquals(java.util.List.of("a"), CertificateUtils.parseJsonStringList("[\"a\"]"));
        assertEquals(java.util.List.of("a", "b"), CertificateUtils.parseJsonStringList("[\"a\",\"b\"]"));
    }

    @Test
    public void signatureCacheKeepsNoStoredFileWhenTheCopyFailsPartway() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The stream yields 100 bytes and then throws, so the copy fails partway through.
        java.io.InputStream failing = new java.io.InputStream() {
            int left = 100;
            @Override public int read() throws java.io.IOException {
                if (left-- <= 0) throw new java.io.IOException("gone");
                return 1;
            }
        };
        // the stored file's hidden name decodes to "", so the stored copy takes the (emptied) storage folder's path
        File stored = new File(SignatureCache.getStorageFilePath(context));
        // Deleting first means any file found afterwards was written by this call.
        stored.delete();
        SignatureCache.saveStreamToStorage(failing, context);
        // A partial copy must not be left in storage.
        assertFalse(stored.exists());
    }

    @Test
    public void packageVerifierMetaRulesAllOrCount() {
        android.os.Bundle meta = new android.os.Bundle();
        meta.putString("k1", "v1");
        meta.putInt("k2", 2);
        java.util.List<com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.b> rules = java.util.Arrays.asList(
                new com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.b("k1", "v1"),
                new com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.b("k2", "3"));
        PackageVerifier verifier = new PackageVerifier(org.robolectric.RuntimeEnvironment.getApplication());
        // Meta-data holds k1=v1 and k2=2, so only the first rule matches; mode 1 needs every rule
        // to match and gives 0.
        assertEquals(0, verifier.countMatches(meta, 1, rules));
        // Mode 2 counts the matching rules, which gives 1.
        assertEquals(1, verifier.countMatches(meta, 2, rules));
        // Under mode 1, a rule list whose rules all match gives 1.
        assertEquals(1, verifier.countMatches(meta, 1, rules.subList(0, 1)));
        // Mode 3 gives 0 here.
        assertEquals(0, verifier.countMatches(meta, 3, rules));
    }

    @Test
    public void rendererClientHandsTheRendererToTheCallbackOnItsExecutor() {
        final java.util.List<String> calls = new java.util.ArrayList<>();
        final java.util.List<Runnable> queued = new java.util.ArrayList<>();
        // The handler answers every call with null, because only its identity is checked.
        java.lang.reflect.InvocationHandler boundary = (proxy, method, args) -> null;
        RenderProcessCallback callback = new RenderProcessCallback() {
            @Override public void onRenderProcessUnresponsive(android.webkit.WebView view, RenderProcessHandle renderer) {
                calls.add("unresponsive:" + (renderer.boundary == boundary));
            }
            @Override public void onRenderProcessResponsive(android.webkit.WebView view, RenderProcessHandle renderer) {
                calls.add("responsive:" + (renderer.boundary == boundary));
            }
        };
        // With a null executor, the callback runs at once on the calling thread.
        new RendererClientAdapter(null, callback).onRendererUnresponsive(null, boundary);
        RendererClientAdapter queuedAdapter = new RendererClientAdapter(queued::add, callback);
        queuedAdapter.onRendererResponsive(null, boundary);
        // The responsive call is only queued, so it has not run yet.
        assertEquals(java.util.List.of("unresponsive:true"), calls);
        queued.get(0).run();
        assertEquals(java.util.List.of("unresponsive:true", "responsive:true"), calls);
    }
}
