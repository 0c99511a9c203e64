/*
 * Static WebView helpers that pick an implementation by feature flag. Most methods try the
 * framework API first, then a provider reached through ProviderFactoryHolder, and otherwise throw
 * UnsupportedOperationException. Provider calls go through a new ProviderAdapter for each call, or
 * through the factory's statics. A separate path finds the active WebView package, using
 * reflection on older releases.
 */
package unnamed;

import static apkmanager.stringen.v1.StringDecoder.decodeString;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public class WebViewCompat {
    /**
     * Registers a listener under the given name for the given origin rules.
     *
     * @throws UnsupportedOperationException if the feature is not supported
     */
    public static void addWebMessageListener(WebView webview, String name, Set<String> allowedOriginRules,
            PostMessageListener listener) {
        // Only provider support is checked; this feature has no framework path.
        if (!WebViewFeatures.WEB_MESSAGE_LISTENER.isProviderSupported()) {
            throw WebViewFeatures.getUnsupportedOperationException();
        }
        createWrapper(webview).addWebMessageListener(name, allowedOriginRules.toArray(new String[0]), listener);
    }

    /**
     * Creates a web message channel for the WebView and returns its ports.
     */
    public static MessagePort[] getWebMessageListeners(WebView webview) {
        final FeatureFlag.WebMessaging f = WebViewFeatures.CREATE_WEB_MESSAGE_CHANNEL;
        if (f.isFrameworkSupported()) {
            // Framework channels are converted to this library's MessagePort type.
            return WebMessageConverter.toMessagePorts(FrameworkWebMessaging.createWebMessageChannel(webview));
        } else if (f.isProviderSupported()) {
            return createWrapper(webview).createWebMessageChannel();
        } else {
            throw WebViewFeatures.getUnsupportedOperationException();
        }
    }

    /**
     * Returns the package of the current WebView implementation.
     *
     * @param context
     * @return PackageInfo object, or null if it cannot be determined.
     */
    public static PackageInfo getCurrentWebViewPackage(Context context) {
        // From Android O the framework reports the package directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return FrameworkWebViewPackage.getCurrentWebViewPackage();
        }

        PackageInfo webViewPackage = null;
        try {
            webViewPackage = getWebViewPackageReflective();
        } catch (ClassNotFoundException | IllegalAccessException
                 | InvocationTargetException | NoSuchMethodException e) {
            // A reflection failure returns null at once, without trying the fallback.
            return null;
        }
        if (webViewPackage != null) return webViewPackage;
        // The fallback runs only when the reflective call succeeded but returned null.
        return getPackageInfoFallback(context);
    }

    @SuppressLint("PrivateApi")
    public static PackageInfo getWebViewPackageReflective() throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {

        Class<?> webviewFactory = Class.forName(decodeString("").intern());
        // The method is static, so it is invoked with a null receiver.
        return (PackageInfo) webviewFactory.getMethod(decodeString("").intern(), new Class<?>[0])
                .invoke(null);
    }

    @SuppressLint("PrivateApi")
    public static PackageInfo getPackageInfoFallback(Context context) {
        String anotherPackage;

        try {
            Class<?> activityThread = Class.forName(decodeString("").intern());
            // Reads a package name through a static method found by reflection.
            anotherPackage = (String) activityThread.getMethod(decodeString("").intern()).invoke(null);
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            return null;
        }

        if (anotherPackage == null) return null;

        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks only for basic package data; an unknown package name gives null.
            return pm.getPackageInfo(anotherPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Helper method to create a wrapper for the current provider.
     */
    public static ProviderAdapter createWrapper(WebView webview) {
        // A new adapter and provider are created on each call; nothing is cached here.
        return new ProviderAdapter(createProvider(webview));
    }

    public static WebViewProviderBoundaryInterface createProvider(WebView webview) {
        return getFactory().createWebView(webview);
    }

    public static ProviderFactory getFactory() {
        return ProviderFactoryHolder.getFactory();
    }

    public static Uri getSafeBrowsingPrivacyPolicyUrl() {
        final FeatureFlag.SafeBrowsing f = WebViewFeatures.SAFE_BROWSING_PRIVACY_POLICY_URL;
        if (f.isFrameworkSupported()) {
            return FrameworkSafeBrowsing.getPrivacyPolicyUrl();
        } else if (f.isProviderSupported()) {
            return getFactory().getStatics().getSafeBrowsingPrivacyPolicyUrl();
        } else {
            throw WebViewFeatures.getUnsupportedOperationException();
        }
    }

    /**
     * Target Uri that is replaced by {@link #emptyUri} in {@link #setProfileUrl}.
     */
    public static final Uri placeholderUri = Uri.parse(decodeString("").intern());
    /**
     * Uri.equals compares the string form, so any uri matching placeholderUri is swapped for this
     * empty Uri; a null uri is left as it is.
     */
    public static final Uri emptyUri = Uri.parse("");

    /**
     * Posts a message to the WebView with the given target Uri.
     */
    public static void setProfileUrl(WebView webview, WebMessageData profile, Uri uri) {
        if (placeholderUri.equals(uri)) {
            uri = emptyUri;
        }
        final FeatureFlag.WebMessaging f = WebViewFeatures.POST_WEB_MESSAGE;
        if (f.isFrameworkSupported()) {
            // The message data is converted to the framework type before posting.
            FrameworkWebMessaging.postWebMessage(webview, WebMessageConverter.toFrameworkMessage(profile), uri);
        } else if (f.isProviderSupported()) {
            createWrapper(webview).postWebMessage(profile, uri);
        } else {
            throw WebViewFeatures.getUnsupportedOperationException();
        }
    }

    /**
     * Sets the Safe Browsing allowlist.
     *
     * @param hosts A {@link java.util.Set} with the hosts to allowlist.
     * @param callback receives whether the hosts were added.
     */
    public static void setSafeBrowsingAllowlist(final Set<String> hosts, final ValueCallback<Boolean> callback) {
        // The allowlist flag is checked only for provider support, while the whitelist flag is
        // checked for both the framework and the provider.
        final FeatureFlag allowlist = WebViewFeatures.SAFE_BROWSING_ALLOWLIST;
        final FeatureFlag.SafeBrowsing whitelist = WebViewFeatures.SAFE_BROWSING_WHITELIST;
        if (allowlist.isProviderSupported()) {
            // If the allowlist API is available use it unconditionally.
            getFactory().getStatics().setSafeBrowsingAllowlist(hosts, callback);
            return;
        }

        // Otherwise the whitelist method may be used instead.
        List<String> domains = new ArrayList<>(hosts);
        if (whitelist.isFrameworkSupported()) {
            FrameworkSafeBrowsing.setWhitelist(domains, callback);
        } else if (whitelist.isProviderSupported()) {
            getFactory().getStatics().setSafeBrowsingWhitelist(domains, callback);
        } else {
            throw WebViewFeatures.getUnsupportedOperationException();
        }
    }

    @Deprecated
    public static void setSafeBrowsingWhitelist(List<String> hosts, ValueCallback<Boolean> callback) {
        // The list becomes a HashSet, which drops duplicate hosts and the original order before
        // delegating.
        setSafeBrowsingAllowlist(new HashSet<>(hosts), callback);
    }

    /**
     * Sets the client notified about the WebView's render process.
     */
    public static void setRenderProcessClient(WebView webview, RenderProcessCallback listener) {
        final FeatureFlag.RenderProcess f = WebViewFeatures.RENDER_PROCESS_CLIENT;
        if (f.isFrameworkSupported()) {
            // Here the framework path takes the client directly; the provider path below passes
            // null as its first argument.
            FrameworkRenderProcess.setRenderProcessClient(webview, listener);
        } else if (f.isProviderSupported()) {
            createWrapper(webview).setRenderProcessClient(null, listener);
        } else {
            throw WebViewFeatures.getUnsupportedOperationException();
        }
    }

    /**
     * Starts Safe Browsing; the callback receives the result.
     */
    public static void startSafeBrowsing(Context context, final ValueCallback<Boolean> callback) {
        FeatureFlag.SafeBrowsing f = WebViewFeatures.START_SAFE_BROWSING;
        if (f.isFrameworkSupported()) {
            FrameworkSafeBrowsing.start(context, callback);
        } else if (f.isProviderSupported()) {
            // The provider path reaches Safe Browsing through the factory statics, not a
            // per-WebView adapter.
            getFactory().getStatics().initSafeBrowsing(context, callback);
        } else {
            throw WebViewFeatures.getUnsupportedOperationException();
        }
    }

    public interface CompletionListener {
        public abstract void onComplete(long l);
    }

    /**
     * Receives messages for a listener registered with {@link #addWebMessageListener}.
     */
    public interface PostMessageListener {
        void onPostMessage(
                WebView view,
                WebMessageData message,
                Uri sourceOrigin,
                boolean isMainFrame,
                ReplyProxy replyProxy);
    }
}
