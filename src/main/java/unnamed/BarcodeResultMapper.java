package unnamed;

import com.google.zxing.Result;

/** Turns a barcode read from a camera frame into the event BarcodeCameraView sends: the code's text. */
public final class BarcodeResultMapper {
    public static String map(Result result) {
        return result.getText();
    }
}
