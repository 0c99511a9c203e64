/*
 * Stand-in for the app store's service-verification library (outside code, not available).
 * Its builder collects the intent, component type, allowed packages and signatures, hands them to
 * the app's own verifier (unnamed.PackageVerifier) and returns the best-ranked package it verifies.
 */
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.PackageVerifier;
import unnamed.VerifyEntry;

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
        private ComponentType type;
        private List<String> packages = new ArrayList<>();
        private final Map<String, String[]> signatures = new HashMap<>();
        private final Map<String, Integer> priorities = new HashMap<>();

        public Builder c(Context context) {
            this.context = context;
            return this;
        }

        public Builder e(Intent intent, ComponentType type) {
            this.intent = intent;
            this.type = type;
            return this;
        }

        public Builder d(List<String> packages) {
            this.packages = packages;
            return this;
        }

        public Builder a(String packageName, String signature) {
            List<String> list = new ArrayList<>();
            if (signatures.containsKey(packageName)) {
                list.addAll(List.of(signatures.get(packageName)));
            }
            list.add(signature.toUpperCase(Locale.ROOT));
            signatures.put(packageName, list.toArray(new String[0]));
            priorities.put(packageName, 0);
            return this;
        }

        /**
         * @return the package name of the verified component ranked first by its scores, null when none verifies
         */
        public String b() {
            PackageVerifier verifier = new PackageVerifier(context);
            verifier.configure(intent.getAction(), null, null, null, null, signatures, priorities, 0,
                    packages, new ArrayList<b>(), 0, null, null, intent, type);
            List<VerifyEntry> entries = verifier.verifyAll();
            if (entries == null || entries.isEmpty()) {
                return null;
            }
            entries.sort(Comparator.comparingInt((VerifyEntry v) -> v.priority).thenComparingInt(v -> v.allowListScore)
                    .thenComparingInt(v -> v.vendorMatch).thenComparingInt(v -> v.packageNameScore)
                    .thenComparingInt(v -> v.metaRuleScore).reversed());
            return entries.get(0).packageName;
        }
    }
}
