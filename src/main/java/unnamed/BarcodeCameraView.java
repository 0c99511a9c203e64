/*
 * Shows a camera preview inside a Flutter platform view and scans analysis frames for barcodes,
 * streaming each decoded result to Dart. The constructor wires an event channel for results and a
 * method channel for commands, both named from a shared prefix plus the view id, builds the
 * TextureView, then binds a preview and an image-analysis use case with this object as lifecycle
 * owner. The enabled flag, seeded from the creation arguments and toggled by method calls, gates
 * the analyzer. eventSink, set on listen and cleared on cancel, is read from the analyzer and from
 * posted runnables.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageAnalysisConfig;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleOwner;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public class BarcodeCameraView implements PlatformView, EventChannel.StreamHandler, MethodChannel.MethodCallHandler, LifecycleOwner {

    public TextureView textureView;
    public EventChannel.EventSink eventSink;
    public LifecycleRegistry lifecycleRegistry;
    public long lastScanTime = 0;
    public Preview preview;
    public boolean enabled;

    public BarcodeCameraView(Context context, BinaryMessenger messenger, int id, Object args) {
        // Only a value identical to Boolean.TRUE under the argument key turns scanning on; a
        // missing key yields null, which fails the identity check, so the view starts disabled.
        // args must be a Map or the cast throws.
        this.enabled = (Boolean) ((Map<?, ?>) args).get(StringDecoder._se_v1("").intern()) == Boolean.TRUE;

        // Both channels share the same name prefix
        String channelPrefix = StringDecoder._se_v1("").intern();

        // Putting the view id in the channel name keeps several views' channels apart on the same
        // messenger.
        new EventChannel(messenger, channelPrefix + id + StringDecoder._se_v1("").intern()).setStreamHandler(this);

        new MethodChannel(messenger, channelPrefix + id
                + StringDecoder._se_v1("").intern()).setMethodCallHandler(this);

        textureView = new TextureView(context);
        // The registry is owned by this view; getLifecycle hands it to CameraX, and getView and
        // dispose pass states to it.
        lifecycleRegistry = new LifecycleRegistry(this);

        // Screen metrics size the preview to the full display in both resolution and aspect ratio.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(StringDecoder._se_v1("").intern())).getDefaultDisplay()
                .getMetrics(displayMetrics);
        Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + displayMetrics.toString());
        // Kept in a field because the third and fourth method-channel commands call into it later.
        preview = createPreview(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // Both use cases are bound to this owner, so their running follows the states passed to
        // lifecycleRegistry in getView and dispose.
        CameraX.bindToLifecycle(/* lifecycleOwner= */ this,
                preview, createImageAnalysis());
    }

    @Override
    public View getView()
    {
        // RESUMED is passed to the registry only when the registry's reported value differs from
        // it, so repeated getView calls skip that call.
        if (lifecycleRegistry.b()
                != Lifecycle.State.RESUMED) {
            lifecycleRegistry.j(Lifecycle.State.RESUMED);
        }

        return textureView;
    }

    @Override
    public Lifecycle getLifecycle() {
        Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + lifecycleRegistry.b().name());
        return lifecycleRegistry;
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        // The sink is read from the analyzer thread and from runnables posted to the view, not
        // only from this callback's thread.
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Clearing the sink stops new result posts; runnables already queued recheck it before
        // sending.
        eventSink = null;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        String method = methodCall.method;
        // The first two commands set or clear enabled and reply null; the third passes the boolean
        // argument to the preview, treating a missing one as false, and replies true; the fourth
        // replies with the preview's value; any other name gets notImplemented.
        if (method.equals(StringDecoder._se_v1("").intern())) {
            enabled = true;
            result.success(null);
        } else if (method.equals(StringDecoder._se_v1("").intern())) {
            enabled = false;
            result.success(null);
        } else if (method.equals(StringDecoder._se_v1("").intern())) {
            preview.C(methodCall.<Boolean>argument(StringDecoder._se_v1("").intern()) == Boolean.TRUE);
            result.success(true);
        } else if (method.equals(StringDecoder._se_v1("").intern())) {
            result.success(preview.F());
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void dispose()
    {
        Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        lifecycleRegistry.j(Lifecycle.State.DESTROYED);
        CameraX.u();
    }

    /**
     * The aspect ratio string joins width and height with a separator and is parsed by
     * Rational.parseRational, which throws NumberFormatException on a malformed string.
     */
    public final Preview createPreview(int screenWidth, int screenHeight) {
        PreviewConfig previewConfig = new PreviewConfig.Builder()
                .m(Rational.parseRational(screenWidth + StringDecoder._se_v1("").intern()
                        +  screenHeight))
                .p(new Size(screenWidth, screenHeight))
                .a();

        Preview preview = new Preview(
                previewConfig);

        preview.setOnPreviewOutputUpdateListener(
                new Preview.OnPreviewOutputUpdateListener() {
                    @Override
                    public void onUpdated(Preview.PreviewOutput output) {
                        // Each new preview output's texture is placed on the view; the null check
                        // covers calls arriving when no view is held.
                        if (textureView != null) textureView.setSurfaceTexture(output.c());
                    }
                });

        return preview;
    }

    public final UseCase createImageAnalysis() {
        // ACQUIRE_LATEST_IMAGE hands the analyzer only the newest frame, so slow decoding drops
        // frames instead of queuing them.
        ImageAnalysisConfig config = new ImageAnalysisConfig.Builder().setImageReaderMode(
                ImageAnalysis.ImageReaderMode.ACQUIRE_LATEST_IMAGE
        ).a();

        ImageAnalysis analysis = new ImageAnalysis(config);
        analysis.setAnalyzer(new BarcodeCameraView.BarcodeAnalyzer());

        return analysis;
    }

    /**
     * Inner class so it can read the outer view's enabled, lastScanTime, eventSink and
     * textureView.
     */
    public class BarcodeAnalyzer implements ImageAnalysis.Analyzer {

        /**
         * One reader is reused for every frame.
         */
        public MultiFormatReader reader = new MultiFormatReader();

        @Override
        public void analyze(ImageProxy image, int rotationDegrees) {
            long now = System.currentTimeMillis();

            // Skips frames while disabled or within 1 ms of the last scan: with lastScanTime 1000,
            // now 1000 gives a gap of 0 and returns, now 1001 proceeds.
            if (!enabled || (now - lastScanTime < 1)) {
                return;
            }

            // Frames whose image.Z() value differs from YUV_420_888 are logged and skipped without
            // updating lastScanTime.
            if (ImageFormat.YUV_420_888 != image.Z()) {
                Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + image.Z());
                return;
            }

            // Copy the luminance plane out of the frame buffer
            ByteBuffer buffer = image.q()[0].n();
            // Copies the remaining bytes of the first plane; get advances the buffer's position
            // past them.
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);

            // The whole frame, from offset 0,0 at full width and height, is used with no
            // horizontal flip.
            PlanarYUVLuminanceSource
                    source = new PlanarYUVLuminanceSource(data, image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);

            Result result = null;

            try {
                // ZXing's decode throws NotFoundException when no barcode is found, which lands in
                // the catch below.
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));

                if (result != null && eventSink != null) {
                    final Result finalResult = result;
                    // Posting to the view runs the sink call on the UI thread rather than the
                    // analyzer thread.
                    textureView.post(
                             new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again because onCancel may run between posting and
                                    // running.
                                    if (eventSink != null) {
                                        eventSink.success(BarcodeResultMapper.map(finalResult));
                                    }
                                }
                            });
                }
            } catch (Exception exception) {
                ((Buffer) buffer).clear();
            }

            // Set after a decode attempt whether it found a code or threw.
            lastScanTime = now;
        }
    }
}
