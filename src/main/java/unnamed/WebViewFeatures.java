/*
 * Names each feature as a FeatureFlag constant, each made with its own name string and grouped by
 * nested flag type: web messaging, safe browsing and render process kinds, plus plain flags for
 * the message listener and the allowlist. getUnsupportedOperationException supplies the error to
 * raise when a feature is missing.
 */
package unnamed;

/** The WebView features that WebViewCompat checks before each call. */
public final class WebViewFeatures {
    public static final FeatureFlag WEB_MESSAGE_LISTENER = new FeatureFlag("WEB_MESSAGE_LISTENER");
    public static final FeatureFlag.WebMessaging CREATE_WEB_MESSAGE_CHANNEL =
            new FeatureFlag.WebMessaging("CREATE_WEB_MESSAGE_CHANNEL");
    public static final FeatureFlag.WebMessaging POST_WEB_MESSAGE = new FeatureFlag.WebMessaging("POST_WEB_MESSAGE");
    public static final FeatureFlag.SafeBrowsing SAFE_BROWSING_PRIVACY_POLICY_URL =
            new FeatureFlag.SafeBrowsing("SAFE_BROWSING_PRIVACY_POLICY_URL");
    public static final FeatureFlag SAFE_BROWSING_ALLOWLIST = new FeatureFlag("SAFE_BROWSING_ALLOWLIST");
    public static final FeatureFlag.SafeBrowsing SAFE_BROWSING_WHITELIST =
            new FeatureFlag.SafeBrowsing("SAFE_BROWSING_WHITELIST");
    public static final FeatureFlag.SafeBrowsing START_SAFE_BROWSING = new FeatureFlag.SafeBrowsing("START_SAFE_BROWSING");
    public static final FeatureFlag.RenderProcess RENDER_PROCESS_CLIENT =
            new FeatureFlag.RenderProcess("RENDER_PROCESS_CLIENT");

    /**
     * Builds a new exception on each call for the caller to throw; the method itself throws
     * nothing.
     */
    public static UnsupportedOperationException getUnsupportedOperationException() {
        return new UnsupportedOperationException(
                "This method is not supported by the current version of the framework and the current WebView APK");
    }
}
