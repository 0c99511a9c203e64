package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.os.Looper;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

@RunWith(RobolectricTestRunner.class)
public class BarcodeCameraViewTest {
    private static final int SIZE = 200;

    /** A camera frame whose luminance plane is the given pixels, true being black. */
    private static ImageProxy frame(BitMatrix pixels) {
        byte[] y = new byte[SIZE * SIZE];
        Arrays.fill(y, (byte) 0xFF);
        for (int row = 0; pixels != null && row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                if (pixels.get(col, row)) y[row * SIZE + col] = 0;
            }
        }
        return new ImageProxy(ImageFormat.YUV_420_888, SIZE, SIZE, ByteBuffer.wrap(y));
    }

    @Test
    public void aFrameHoldingAQrCodeSendsItsTextOnTheEventChannel() throws Exception {
        // the window service's name is hidden (""): the view looks it up under ""
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext()))
                .setSystemService("", app.getSystemService(Context.WINDOW_SERVICE));
        BinaryMessenger messenger = new BinaryMessenger();
        // "enabled" is under the hidden key ""; the channels' name parts are hidden too: both are "0"
        try {
            new BarcodeCameraView(app, messenger, 0, Collections.singletonMap("", true));
        } catch (NumberFormatException hiddenSeparator) {
            // the preview's aspect ratio is width + "" + height (its separator is hidden): no Rational,
            // so creation stops after the channels are bound; the view binds its analysis as it would next
        }
        BarcodeCameraView view = (BarcodeCameraView) messenger.getStreamHandler("0");
        CameraX.bindToLifecycle(view, view.createImageAnalysis());

        List<Object> events = new ArrayList<>();
        messenger.getStreamHandler("0").onListen(null, new EventChannel.EventSink() {
            @Override public void success(Object event) { events.add(event); }
            @Override public void error(String code, String message, Object details) {}
            @Override public void endOfStream() {}
        });
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view.getView());

        CameraX.deliverFrame(frame(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());

        Thread.sleep(2); // the analyser reads at most one frame a millisecond
        CameraX.deliverFrame(frame(new QRCodeWriter().encode("hello 15", BarcodeFormat.QR_CODE, SIZE, SIZE)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("hello 15"), events);
        view.dispose();
    }
}
