// Stand-in for the WebView support library's boundary interface (shipped inside the androidx.webkit AAR, not served as a jar):
// the per-WebView object of the WebView provider; objects crossing it are wrapped as InvocationHandlers.
package org.chromium.support_lib_boundary;

import android.net.Uri;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderBoundaryInterface {
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);

    InvocationHandler[] createWebMessageChannel();

    void postMessageToMainFrame(InvocationHandler message, Uri targetOrigin);

    void setWebViewRendererClient(InvocationHandler client);
}
