package com.igexin.push.core.actions;

import org.json.JSONObject;

/** Handler of one kind of command message that the server sends as JSON; true when the message was taken. */
public abstract class BaseHandler {
    public abstract boolean handle(Object source, JSONObject message);
}
