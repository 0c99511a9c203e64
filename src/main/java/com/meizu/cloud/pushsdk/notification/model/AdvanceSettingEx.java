package com.meizu.cloud.pushsdk.notification.model;

/**
 * Further alert settings: the title of the sound to play.
 */
public class AdvanceSettingEx {

    private String soundTitle;

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
