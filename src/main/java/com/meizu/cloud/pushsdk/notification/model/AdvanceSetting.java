/*
 * Holds one NotifyType whose three flags BaseNotification turns into the sound, lights and
 * vibration defaults.
 */
package com.meizu.cloud.pushsdk.notification.model;

/**
 * How a notification alerts: sound, lights and vibration.
 */
public class AdvanceSetting {

    /**
     * Final and created with the setting, so it is never null; callers change it through its
     * setters.
     */
    private final NotifyType notifyType = new NotifyType();

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public static class NotifyType {
        /**
         * All three start true, so a message that changes nothing alerts in every way.
         */
        private boolean sound = true;
        private boolean lights = true;
        private boolean vibrate = true;

        public boolean isSound() {
            return sound;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public boolean isLights() {
            return lights;
        }

        public void setLights(boolean lights) {
            this.lights = lights;
        }

        public boolean isVibrate() {
            return vibrate;
        }

        public void setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
        }
    }
}
