/*
 * Collects four text fields (title, subtitle, content, footer) through a fluent Builder and
 * serialises them as a JSON string via Payload. The builder constructor normalises each field, so
 * a null or empty value becomes "", and after build() no field is null. The no-argument
 * constructor skips that step, leaving all four null. toJson always writes all four keys,
 * including empty ones.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.common.data.Payload;

public class ReportParams {
    private String title ;
    private String subtitle ;
    private String content ;
    private String footer ;

    /**
     * Skips the empty-string normalisation, so the getters and toJson see null fields.
     */
    public ReportParams() {}

    /**
     * TextUtils.isEmpty covers both null and "". For example, a builder with title(null) and
     * content("hi") yields title "" and content "hi".
     */
    public ReportParams(Builder builder) {
        this.title = !TextUtils.isEmpty(Builder.getTitle(builder)) ? Builder.getTitle(builder) : "" ;
        this.subtitle = !TextUtils.isEmpty(Builder.getSubtitle(builder)) ? Builder.getSubtitle(builder) : "";
        this.content = !TextUtils.isEmpty(Builder.getContent(builder)) ? Builder.getContent(builder) : "" ;
        this.footer = !TextUtils.isEmpty(Builder.getFooter(builder)) ? Builder.getFooter(builder) : "" ;
    }

    public static Builder builder() {
        return new Builder() ;
    }

    /**
     * Each setter returns the same builder, so calls chain in any order. Unset fields stay null
     * until the ReportParams constructor replaces them with "".
     */
    public static class Builder {
        private String title ;
        private String subtitle ;
        private String content ;
        private String footer ;

        /**
         * Static accessors let the outer constructor read the builder's private fields through the
         * builder passed in.
         */
        public static String getTitle(Builder builder) {
            return builder.title ;
        }

        public static String getSubtitle(Builder builder) {
            return builder.subtitle ;
        }

        public static String getContent(Builder builder) {
            return builder.content ;
        }

        public static String getFooter(Builder builder) {
            return builder.footer ;
        }

        public Builder title(String title) {
            this.title = title ;
            return this ;
        }

        public ReportParams build() {
            return new ReportParams(this);
        }

        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle ;
            return this ;
        }

        public Builder content(String content) {
            this.content = content ;
            return this ;
        }

        public Builder footer(String footer) {
            this.footer = footer ;
            return this ;
        }
    }

    /**
     * Keys come from StringDecoder, while values are the normalised fields. A field that is "" is
     * still added rather than omitted.
     */
    public String toJson() {
        String JSONTITLE = StringDecoder._se_v1("") ;
        JSONTITLE = JSONTITLE.intern() ;
        String JSONSUBTITLE = StringDecoder._se_v1("") ;
        JSONSUBTITLE = JSONSUBTITLE.intern() ;
        String JSONCONTENT = StringDecoder._se_v1("") ;
        JSONCONTENT = JSONCONTENT.intern() ;
        String JSONFOOTER = StringDecoder._se_v1("") ;
        JSONFOOTER = JSONFOOTER.intern() ;

        Payload jsonObject = new Payload();
        jsonObject.add(JSONTITLE, this.title);
        jsonObject.add(JSONSUBTITLE, this.subtitle);
        jsonObject.add(JSONCONTENT, this.content);
        jsonObject.add(JSONFOOTER, this.footer);
        return jsonObject.toString();
    }

    public String getTitle() {
        return title ;
    }

    public String getSubtitle() {
        return subtitle ;
    }

    public String getContent() {
        return content ;
    }

    public String getFooter() {
        return footer ;
    }
}
