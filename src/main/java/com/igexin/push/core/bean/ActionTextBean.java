/*
 * Holds a text action: content, icon and sound start empty, and textType starts as a decoded
 * constant. extraTitle is private, starts null and is reached only through private accessors.
 */
package com.igexin.push.core.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

/**
 * 文本动作集合
 */
public final class ActionTextBean extends BaseActionBean {
    private String extraTitle;
    public String content;
    public String icon;
    public String sound;
    public String textType;

    public ActionTextBean() {
        content = "";
        icon = "";
        sound = "";
        // textType is the only field given a non-empty default.
        textType = StringDecoder.decodeString("").intern();
    }

    private String getExtraTitle() {
        return extraTitle;
    }

    private String getSound() {
        return sound;
    }

    private void setTextType(String textType) {
        this.textType = textType;
    }

    private void setExtraTitle(String extraTitle) {
        this.extraTitle = extraTitle;
    }

    private String getTextType() {
        return textType;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private String getContent() {
        return content;
    }

    private String getIcon() {
        return icon;
    }

    private void setIcon(String icon) {
        this.icon = icon;
    }

    private void setSound(String sound) {
        this.sound = sound;
    }
}
