// Stand-in for the WebView support library's boundary interface (shipped inside the androidx.webkit AAR, not served as a jar):
// the WebView provider's process-wide calls.
package org.chromium.support_lib_boundary;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.List;
import java.util.Set;

public interface StaticsBoundaryInterface {
    void initSafeBrowsing(Context context, ValueCallback<Boolean> callback);

    void setSafeBrowsingAllowlist(Set<String> hosts, ValueCallback<Boolean> callback);

    void setSafeBrowsingWhitelist(List<String> hosts, ValueCallback<Boolean> callback);

    Uri getSafeBrowsingPrivacyPolicyUrl();
}
