/*
 * Robolectric tests for WebViewCompat: features the framework WebView offers are reached through
 * it, while a feature that only the WebView provider offers must refuse to run without that
 * provider.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewCompatTest {

    @Test
    public void frameworkFeaturesGoThroughTheWebView() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The two ports wrap the pair that the shadowed WebView created.
        MessagePort[] ports = WebViewCompat.getWebMessageListeners(webView);
        assertEquals(2, ports.length);
        // The wrapper must hold the framework port object itself, not a copy.
        assertSame(shadowOf(webView).getCreatedPorts().get(0)[1], ports[1].frameworkPort);

        PackageInfo info = new PackageInfo();
        ShadowWebView.setCurrentWebViewPackage(info);
        // The package info must be the very instance the platform reports.
        assertSame(info, WebViewCompat.getCurrentWebViewPackage(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void providerOnlyFeatureIsUnsupportedWithoutTheProvider() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        try {
            // Robolectric has no WebView provider, so this call must throw
            // UnsupportedOperationException.
            WebViewCompat.addWebMessageListener(webView, "bridge", Collections.singleton("*"),
                    (view, message, origin, isMainFrame, reply) -> { });
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
