/*
 * Holds the settings of one notification action as public mutable fields, with defaults set by the
 * constructor. Every accessor except setNotifyType is private, so other code reads and writes the
 * public fields directly. setNotifyType is the only value check in the class: it keeps the notify
 * type within 0 to 4.
 */
package com.igexin.push.core.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

/**
 * 通知动作集合
 */
public final class ActionSettingsBean extends BaseActionBean {

    /**
     * title, content, imageUrl, priority and received are not set by the constructor, so they
     * start as null, 0 and false.
     */
    public String title, content, imageUrl;

    public int priority, style;
    public boolean showNotification, vibrate, sound, received;


    public String url, packageName, channelId;
    public int resultCode;

    public String taskId, messageId;
    public int notifyType;

    public int clickAction;
    /**
     * Starts false; in this class it changes only through the private setStopped.
     */
    public boolean stopped;

    public String soundUri, customSound;
    public int badge;

    public String subtitle;
    public String summary;
    /**
     * timeout and delayTime both start at 0.
     */
    public int timeout;

    public boolean autoCancel, ongoing;

    public int delayTime;
    public String extra;

    /**
     * Vibration, sound and showing the notification are on by default, while url, packageName,
     * channelId, soundUri, customSound, subtitle and summary start null.
     */
    public ActionSettingsBean() {
        showNotification = true;
        vibrate = true;
        sound = true;
        url = null;
        packageName = null;
        resultCode = 0;
        // taskId and messageId start as the same decoded, interned string.
        messageId = taskId = StringDecoder.decodeString("").intern();
        // Default 3 is also the value setNotifyType falls back to for out-of-range input.
        notifyType = 3;
        clickAction = 0;
        // extra starts as "" rather than null, unlike the other optional strings.
        extra = "";
        style = 1;
        channelId = null;
        stopped = false;
        soundUri = null;
        customSound = null;
        badge = 0;
        subtitle = null;
        summary = null;
        autoCancel = true;
        // autoCancel and ongoing both start true.
        ongoing = true;
        delayTime = 0;
        timeout = 0;
    }

    private boolean isSound() {
        return sound;
    }

    private void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private boolean isStopped() {
        return stopped;
    }

    private boolean isReceived() {
        return received;
    }

    private void setStyle(int style) {
        this.style = style;
    }

    private String getTaskId() {
        return taskId;
    }

    private void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    private String getMessageId() {
        return messageId;
    }

    private void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    private void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    private void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    private void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    private void setSound(boolean sound) {
        this.sound = sound;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    private boolean isShowNotification() {
        return showNotification;
    }

    private void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private boolean isVibrate() {
        return vibrate;
    }

    private int getClickAction() {
        return clickAction;
    }

    /**
     * Only ever sets received to true; nothing in this class resets it.
     */
    private void markReceived() {
        received = true;
    }

    private int getStyle() {
        return style;
    }

    private void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    private String getChannelId() {
        return channelId;
    }

    private int getNotifyType() {
        return notifyType;
    }

    private void setBadge(int badge) {
        this.badge = badge;
    }

    private String getTitle() {
        return title;
    }

    private boolean isOngoing() {
        return ongoing;
    }

    private String getUrl() {
        return url;
    }

    private int getTimeout() {
        return timeout;
    }

    private int getPriority() {
        return priority;
    }

    private String getExtra() {
        return extra;
    }

    private int getResultCode() {
        return resultCode;
    }

    private void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private String getSummary() {
        return summary;
    }

    /**
     * Values 0 to 4 inclusive are kept; anything else becomes 3, for example 4 stays 4 while 5 or
     * -1 becomes 3.
     */
    public final void setNotifyType(int notifyType) {
        if (notifyType <= 4 && notifyType >= 0) {
            this.notifyType = notifyType;
        } else {
            this.notifyType = 3;
        }
    }

    private int getBadge() {
        return badge;
    }

    private String getImageUrl() {
        return imageUrl;
    }

    private void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    private String getCustomSound() {
        return customSound;
    }

    private void setSummary(String summary) {
        this.summary = summary;
    }

    private void setExtra(String extra) {
        this.extra = extra;
    }

    private void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }

    private void setCustomSound(String customSound) {
        this.customSound = customSound;
    }

    private String getSubtitle() {
        return subtitle;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private int getDelayTime() {
        return delayTime;
    }

    private boolean isAutoCancel() {
        return autoCancel;
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    private void setClickAction(int clickAction) {
        this.clickAction = clickAction;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private String getContent() {
        return content;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private String getPackageName() {
        return packageName;
    }

    private String getSoundUri() {
        return soundUri;
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
