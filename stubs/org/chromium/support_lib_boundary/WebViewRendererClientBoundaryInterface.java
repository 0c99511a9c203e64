// Stand-in for the WebView support library's boundary interface (shipped inside the androidx.webkit AAR, not served as a jar):
// the renderer client that the WebView provider calls when a renderer stops or resumes responding.
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewRendererClientBoundaryInterface {
    String[] getSupportedFeatures();

    void onRendererResponsive(WebView view, InvocationHandler renderer);

    void onRendererUnresponsive(WebView view, InvocationHandler renderer);
}
