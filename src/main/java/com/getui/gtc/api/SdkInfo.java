/*
 * Carries one module's request for its server config as an immutable value built by the nested
 * Builder: name, version, app id, client id, config url, and an ordered map from stub class name
 * to its standalone flag. The Builder takes its fields in any order, and build copies them in one
 * step, so later builder calls do not change an info that is already built.
 */
package com.getui.gtc.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A module that asks for its server config: name, version, app id, client id, config url and stub classes.
 */
public final class SdkInfo {
    private final String moduleName;
    private final String version;
    private final String appid;
    private final String cid;
    private final String psUrl;
    /**
     * Keyed by class name in insertion order, and read-only once built.
     */
    private final Map<String, Boolean> stubs;

    private SdkInfo(Builder builder) {
        moduleName = builder.moduleName;
        version = builder.version;
        appid = builder.appid;
        cid = builder.cid;
        psUrl = builder.psUrl;
        // Copying into a fresh LinkedHashMap before wrapping keeps the order in which the stubs
        // were added and detaches this map from the builder's own map, which may still grow.
        stubs = Collections.unmodifiableMap(new LinkedHashMap<>(builder.stubs));
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public String getAppid() {
        return appid;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    public static final class Builder {
        private String moduleName;
        private String version;
        private String appid;
        private String cid;
        private String psUrl;
        private final Map<String, Boolean> stubs = new LinkedHashMap<>();

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            this.psUrl = psUrl;
            return this;
        }

        /** A stub class of the module and whether it is loaded on its own. */
        public Builder addStub(String className, boolean standalone) {
            // A repeated class name replaces its flag but keeps its first position in the order.
            stubs.put(className, standalone);
            return this;
        }

        /**
         * No field is checked here, so any field left unset stays null.
         */
        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
