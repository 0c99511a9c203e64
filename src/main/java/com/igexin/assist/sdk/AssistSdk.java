package com.igexin.assist.sdk;

import android.content.Context;

import com.igexin.assist.control.AbstractPushManager;

/** Holds the maker's push channel in use (none until one is set) and what the app set for it. */
public final class AssistSdk {
    private static final AssistSdk INSTANCE = new AssistSdk();
    public AbstractPushManager pushManager;
    /** The app turned push off, and the silent time it set (begin hour, hours), kept for the maker's channel. */
    public boolean pushTurnedOff;
    public int silentBeginHour;
    public int silentDuration;

    private AssistSdk() {
    }

    public static AssistSdk getInstance() {
        return INSTANCE;
    }

    public void turnOffPush(Context context) {
        pushTurnedOff = true;
    }

    public void setSilentTime(Context context, int beginHour, int duration) {
        silentBeginHour = beginHour;
        silentDuration = duration;
    }
}
