/*
 * Holds an immutable request for HttpExecutor, which reads these package-private fields directly.
 * Values are set through the chained Builder and copied at build time. Unset strings stay null,
 * and the timeout stays 0 unless withDefaults is called; HttpURLConnection treats 0 as no timeout.
 */
package com.getui.gtc.http;

/**
 * A module request: where it goes, what it says about the module, and who hears the outcome.
 */
public final class RequestBuilder {
    final String url;
    final String moduleName;
    final String cid;
    final String version;
    final String appId;
    final int timeoutMillis;
    /**
     * When null, the outcome is only returned by HttpExecutor and not reported.
     */
    final HttpCallback callback;

    private RequestBuilder(Builder builder) {
        url = builder.url;
        moduleName = builder.moduleName;
        cid = builder.cid;
        version = builder.version;
        appId = builder.appId;
        timeoutMillis = builder.timeoutMillis;
        callback = builder.callback;
    }

    public static final class Builder {
        private String url;
        private String moduleName;
        private String cid;
        private String version;
        private String appId;
        private int timeoutMillis;
        private HttpCallback callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /** Default connect/read timeout. */
        public Builder withDefaults() {
            // 15 seconds, used by HttpExecutor for both the connect and the read timeout.
            timeoutMillis = 15000;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Later changes to the builder do not affect a request already built.
         */
        public RequestBuilder build() {
            return new RequestBuilder(this);
        }
    }
}
