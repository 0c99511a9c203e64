package unnamed;

import android.os.Build;

import java.util.Arrays;

/**
 * A WebView feature: the provider supports it when it lists the feature's name; a feature of
 * the nested kinds is also in the framework from their API level on.
 */
public class FeatureFlag {
    public final String name;

    public FeatureFlag(String name) {
        this.name = name;
    }

    public boolean isFrameworkSupported() {
        return false;
    }

    public boolean isProviderSupported() {
        return Arrays.asList(ProviderFactoryHolder.getFactory().getWebViewFeatures()).contains(name);
    }

    /** Web messaging, in the framework from API 23. */
    public static class WebMessaging extends FeatureFlag {
        public WebMessaging(String name) {
            super(name);
        }

        @Override
        public boolean isFrameworkSupported() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }
    }

    /** Safe Browsing, in the framework from API 27. */
    public static class SafeBrowsing extends FeatureFlag {
        public SafeBrowsing(String name) {
            super(name);
        }

        @Override
        public boolean isFrameworkSupported() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
        }
    }

    /** The render process client, in the framework from API 29. */
    public static class RenderProcess extends FeatureFlag {
        public RenderProcess(String name) {
            super(name);
        }

        @Override
        public boolean isFrameworkSupported() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        }
    }
}
