/*
 * Holds the credentials, url, name, tag, channel and cache duration that an SDK supplies when
 * asking for its dynamic configuration. Instances are made through the Builder or rebuilt from a
 * Parcel. The Builder gives url and a 12-hour cache duration as defaults. build copies every
 * builder field, while channel has no builder method and is set only by setChannel or a parcel.
 * Parcelling writes and reads the seven strings and the duration in one fixed order. The callback
 * is not written, so a copy rebuilt from a parcel has a null callback.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

/**
 * SDK 信息
 */
public class SdkConfig implements Parcelable {

    public static final String CONFIG_FILE_NAME = "sdkconfig";

    private String appId;

    private String appKey;

    private String appSecret;

    private String url;

    private String name;

    private String channel;

    private String tag;

    /**
     * 配置缓存时间
     */
    private long cacheDuration;

    /**
     * Kept only in memory, because writeToParcel leaves it out, so it does not survive being sent
     * to another process.
     */
    private ConfigCallback callback;

    /**
     * Only the Builder calls this constructor, and channel stays null here.
     */
    private SdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.url = builder.url;
        this.name = builder.name;
        this.tag = builder.tag;
        this.cacheDuration = builder.cacheDuration;
        this.callback = builder.callback;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, key, secret, tag, name, channel, url,
     * then duration. Changing one side without the other would put values into the wrong fields.
     */
    public SdkConfig(Parcel in) {
        this.appId = in.readString();
        this.appKey = in.readString();
        this.appSecret = in.readString();
        this.tag = in.readString();
        this.name = in.readString();
        this.channel = in.readString();
        this.url = in.readString();
        this.cacheDuration = in.readLong();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so 0 is reported.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public ConfigCallback getCallback() {
        return callback;
    }

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        // Tag is written before name, unlike the field order, and the Parcel constructor mirrors
        // this.
        dest.writeString(tag);
        dest.writeString(name);
        dest.writeString(channel);
        dest.writeString(url);
        dest.writeLong(cacheDuration);
    }

    /**
     * Android looks up CREATOR to rebuild SdkConfig objects from a parcel, and it hands the work
     * to the Parcel constructor.
     */
    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel source) {
            return new SdkConfig(source);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };

    /**
     * Fluent builder in which each with method sets one field and returns the same Builder, so
     * calls can chain. Nothing is checked here, and ConfigFacade.getConfig is what rejects missing
     * credentials or tag.
     */
    public static class Builder {
        private String appId;

        private String appKey;

        private String appSecret;

        private String name;

        private String tag;

        /**
         * 配置缓存时间，默认 12 小时
         */
        private long cacheDuration = 12 * 60 * 60 * 1000L;

        /**
         * The default url is produced by StringDecoder and is replaced when withUrl is called.
         */
        private String url = StringDecoder._se_v1("").intern();

        private ConfigCallback callback;

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The value is in milliseconds, as the default 12 * 60 * 60 * 1000 = 43,200,000 shows.
         */
        public Builder withCacheDuration(long duration) {
            this.cacheDuration = duration;
            return this;
        }

        public Builder withCallback(ConfigCallback callback) {
            this.callback = callback;
            return this;
        }

        public SdkConfig build() {
            // Each call builds a new SdkConfig from the builder's current values, so one Builder
            // can produce several instances.
            return new SdkConfig(this);
        }
    }
}
