/*
 * Static pass-throughs to WebView's Safe Browsing statics: the privacy policy URL, the host
 * allowlist and start-up, each answering through the given ValueCallback where one is taken.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.List;

/** Safe Browsing through the framework's WebView (API 27 on). */
public final class FrameworkSafeBrowsing {
    public static Uri getPrivacyPolicyUrl() {
        return WebView.getSafeBrowsingPrivacyPolicyUrl();
    }

    public static void setWhitelist(List<String> hosts, ValueCallback<Boolean> callback) {
        // The callback receives whether the list was accepted.
        WebView.setSafeBrowsingWhitelist(hosts, callback);
    }

    public static void start(Context context, ValueCallback<Boolean> callback) {
        WebView.startSafeBrowsing(context, callback);
    }
}
