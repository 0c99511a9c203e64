/*
 * Plain data holder for a notification as delivered to the app, with getters and setters over
 * message id, texts, picture addresses, click action and extra string params. params is never
 * null, since it starts as an empty map and setParams swaps a null argument for a new one, so
 * callers can iterate it directly.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A notification as the app sees it: its message id, text, pictures and what a click on it does
 * (skip type 1 opens the app, 2 a web address, 3 is left to the app, 4 an intent of the app).
 */
public class UPSNotificationMessage {
    private long msgId;
    private String title;
    private String content;
    private String iconUrl;
    private String coverUrl;
    private String purePicUrl;
    private int skipType;
    private String skipContent;
    /**
     * getParams returns this map itself, so a caller that changes it changes this message.
     */
    private Map<String, String> params = new HashMap<>();

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPurePicUrl() {
        return purePicUrl;
    }

    public void setPurePicUrl(String purePicUrl) {
        this.purePicUrl = purePicUrl;
    }

    public int getSkipType() {
        return skipType;
    }

    public void setSkipType(int skipType) {
        this.skipType = skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        // A non-null map is kept by reference, not copied, so later changes by the caller show
        // through here.
        this.params = params == null ? new HashMap<>() : params;
    }

    @Override
    public String toString() {
        // Leaves out the content text, picture addresses and params, so a log line carries only
        // the id, title and click action.
        return "msgId=" + msgId + ", title=" + title + ", skipType=" + skipType + ", skipContent=" + skipContent;
    }
}
