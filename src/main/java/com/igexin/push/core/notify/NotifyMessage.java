package com.igexin.push.core.notify;

/** A shown notification kept in MessageCache under its id, with the push message it belongs to. */
public class NotifyMessage {
    private final Long id;
    private final String messageId;

    public NotifyMessage(Long id, String messageId) {
        this.id = id;
        this.messageId = messageId;
    }

    public Long getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }
}
