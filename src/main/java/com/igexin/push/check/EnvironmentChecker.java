package com.igexin.push.check;

/** Switches of the running environment that the scheduler reads. */
public final class EnvironmentChecker {
    /** Set where alarms may not be used; the scheduler then neither registers nor sets them. */
    public static volatile boolean alarmDisabled;

    private EnvironmentChecker() {
    }

    public static boolean isAlarmDisabled() {
        return alarmDisabled;
    }
}
