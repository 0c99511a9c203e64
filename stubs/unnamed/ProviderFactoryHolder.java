/*
 * Stand-in for the WebView APK's support-library glue (outside code, shipped inside the WebView
 * package and not available here). Without it the provider factory is the one a WebView APK
 * lacking the glue gives: it offers no feature, and whatever needs the provider is unsupported.
 */
package unnamed;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class ProviderFactoryHolder {
    public static final ProviderFactory FACTORY = new ProviderFactory() {
        @Override
        public String[] getWebViewFeatures() {
            return new String[0];
        }

        @Override
        public WebViewProviderBoundaryInterface createWebView(WebView webView) {
            throw WebViewFeatures.getUnsupportedOperationException();
        }

        @Override
        public StaticsBoundaryInterface getStatics() {
            throw WebViewFeatures.getUnsupportedOperationException();
        }
    };

    public static ProviderFactory getFactory() {
        return FACTORY;
    }
}
