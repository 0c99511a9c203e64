/*
 * Turns off several WebView capabilities in one call. hardenWebView reads the view's settings once
 * and passes them to static helpers that disable file, content and geolocation access and set the
 * mixed-content mode, and it also removes three JavaScript interfaces by name from the view.
 */
package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

import apkmanager.stringen.v1.StringDecoder;

public class WebViewHardener {
  public static void disableContentAccess(WebSettings settings) {
    settings.setAllowContentAccess(false);
  }
  
  /**
   * Besides plain file access, this stops pages loaded from file URLs from reading other files or
   * content from any origin.
   */
  public static void disableFileAccess(WebSettings settings) {
    settings.setAllowFileAccess(false);
    settings.setAllowFileAccessFromFileURLs(false);
    settings.setAllowUniversalAccessFromFileURLs(false);
  }
  
  public static void disableGeolocation(WebSettings settings) {
    settings.setGeolocationEnabled(false);
  }
  
  public static void restrictMixedContent(WebSettings settings) {
    settings.setMixedContentMode(1);
  }
  
  /**
   * The body is empty, so calling it from hardenWebView changes nothing.
   */
  public static void applyNoSettings(WebSettings webSettings) {}
  
  /**
   * Each step touches a different setting or the view's interfaces, so the order of the calls does
   * not affect the final state.
   */
  public static void hardenWebView(WebView webView) {
    WebSettings webSettings = webView.getSettings();
    disableFileAccess(webSettings);
    removeJavascriptInterfaces(webView);
    applyNoSettings(webSettings);
    disableGeolocation(webSettings);
    restrictMixedContent(webSettings);
    disableContentAccess(webSettings);
  }
  
  public static void removeJavascriptInterfaces(WebView webView) {
    webView.removeJavascriptInterface(StringDecoder._se_v1("").intern());
    webView.removeJavascriptInterface(StringDecoder._se_v1("").intern());
    webView.removeJavascriptInterface(StringDecoder._se_v1("").intern());
  }
}
