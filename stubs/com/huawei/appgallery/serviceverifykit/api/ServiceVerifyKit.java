/*
 * Stand-in for the app store's service-verification library (outside code, not available).
 * It does the check itself: among the components that answer the given intent, it finds the
 * first whose package is allowed and whose signing certificate's SHA-256 matches a signature
 * registered for that package.
 */
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ServiceVerifyKit {
    private ServiceVerifyKit() {
    }

    /** A meta-data rule: the component's meta-data under key a() must read b(). */
    public static class b {
        private final String key;
        private final String value;

        public b(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String a() {
            return key;
        }

        public String b() {
            return value;
        }
    }

    public static class Builder {
        public enum ComponentType {
            ACTIVITY, BROADCAST
        }

        private Context context;
        private Intent intent;
        private List<String> packages;
        private final Map<String, List<String>> signatures = new HashMap<>();

        public Builder c(Context context) {
            this.context = context;
            return this;
        }

        public Builder e(Intent intent, ComponentType type) {
            this.intent = intent;
            return this;
        }

        public Builder d(List<String> packages) {
            this.packages = packages;
            return this;
        }

        public Builder a(String packageName, String signature) {
            List<String> list = signatures.get(packageName);
            if (list == null) {
                list = new ArrayList<>();
                signatures.put(packageName, list);
            }
            list.add(signature.toUpperCase(Locale.ROOT));
            return this;
        }

        /**
         * @return the package name of the verified component, null when none verifies
         */
        public String b() {
            if (context == null || intent == null) {
                return null;
            }
            PackageManager pm = context.getPackageManager();
            for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                String pkg = info.activityInfo == null ? null : info.activityInfo.packageName;
                if (pkg == null || (packages != null && !packages.contains(pkg)) || !signatures.containsKey(pkg)) {
                    continue;
                }
                try {
                    PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
                    if (pi.signatures == null) {
                        continue;
                    }
                    for (Signature sig : pi.signatures) {
                        if (signatures.get(pkg).contains(sha256(sig.toByteArray()))) {
                            return pkg;
                        }
                    }
                } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
                    // not installed any more, or no digest: not verified
                }
            }
            return null;
        }

        private static String sha256(byte[] data) throws NoSuchAlgorithmException {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format(Locale.ROOT, "%02X", b));
            }
            return hex.toString();
        }
    }
}
