package com.igexin.push.core.action;

/** Handler of one type of message the push server sends; it is set up once and may block the ones after it. */
public abstract class BaseAction {
    public abstract void onInit();

    /** True when the message was taken. */
    public abstract boolean handle(Object message);

    public abstract void onDestroy();

    public abstract boolean isBlocking();
}
