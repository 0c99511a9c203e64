package unnamed;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

/** The current WebView package as the framework tells it (API 26 on). */
public final class FrameworkWebViewPackage {
    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }
}
