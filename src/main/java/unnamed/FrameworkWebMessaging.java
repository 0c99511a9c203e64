/*
 * Static pass-throughs that open a message channel on a framework WebView and post a message to
 * its main frame for a target origin.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebView;

/** Web messaging through the framework's WebView (API 23 on). */
public final class FrameworkWebMessaging {
    public static WebMessagePort[] createWebMessageChannel(WebView webView) {
        // The framework returns the channel's two entangled ports.
        return webView.createWebMessageChannel();
    }

    public static void postWebMessage(WebView webView, WebMessage message, Uri targetOrigin) {
        webView.postWebMessage(message, targetOrigin);
    }
}
