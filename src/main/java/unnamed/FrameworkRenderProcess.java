/*
 * Registers a render process client on a framework WebView that forwards unresponsive and
 * responsive events to a RenderProcessCallback, wrapping each framework renderer in a
 * RenderProcessHandle.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

/** The render process client through the framework's WebView (API 29 on). */
public final class FrameworkRenderProcess {
    public static void setRenderProcessClient(WebView webView, final RenderProcessCallback callback) {
        // A null callback clears any client set before, instead of installing one that would call
        // through null.
        webView.setWebViewRenderProcessClient(callback == null ? null : new WebViewRenderProcessClient() {
            @Override
            public void onRenderProcessUnresponsive(WebView view, WebViewRenderProcess renderer) {
                // A null renderer stays null, so callbacks must accept a missing handle.
                callback.onRenderProcessUnresponsive(view, renderer == null ? null : new RenderProcessHandle(renderer));
            }

            @Override
            public void onRenderProcessResponsive(WebView view, WebViewRenderProcess renderer) {
                callback.onRenderProcessResponsive(view, renderer == null ? null : new RenderProcessHandle(renderer));
            }
        });
    }
}
