/*
 * Keeps notification messages in memory, keyed by their id, in one process-wide instance that
 * getInstance creates on its first call. A message stored here can be found again with getMessage
 * and dropped with removeMessage. launchActivity stores the message before it starts PushActivity,
 * so the id it passes can already be resolved through getMessage. clearMemory empties the map, and
 * clearDisk deletes the files in the configured image directory.
 */
package com.igexin.push.core.notify;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class MessageCache {
    private static MessageCache instance;
    /**
     * Keyed by NotifyMessage.getId(), so storing a second message with the same id replaces the
     * first.
     */
    private Map<Long, NotifyMessage> messages = new HashMap<>();

    private MessageCache() {
    }

    public static MessageCache getInstance() {
        if (instance == null)
            instance = new MessageCache();
        return instance;
    }

    // Caches the message and opens PushActivity with the message id as extra.
    private void launchActivity(NotifyMessage notifyMessage) {
        if (notifyMessage != null) {
            messages.put(notifyMessage.getId(), notifyMessage);
            Intent intent = new Intent(PushConfig.appContext, PushActivity.class);
            Long mid = notifyMessage.getId();
            intent.putExtra(StringDecoder.decodeString("").intern(), mid);
            // The context is the application context, not an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PushConfig.appContext.startActivity(intent);
        }
    }

    private void dismiss(NotifyMessage notifyMessage) {
        if (notifyMessage != null)
            removeMessage(notifyMessage);
    }

    private void addMessage(NotifyMessage notifyMessage) {
        if (notifyMessage != null)
            messages.put(notifyMessage.getId(), notifyMessage);
    }

    public final NotifyMessage getMessage(Long mid) {
        // Returns null when no message with this id is cached.
        return messages.get(mid);
    }

    public final void removeMessage(NotifyMessage notifyMessage) {
        if (notifyMessage != null)
            messages.remove(notifyMessage.getId());
    }

    /** Drops the cached messages. */
    public final void clearMemory() {
        messages.clear();
    }

    /** Deletes the downloaded pictures in {@link PushConfig#imageDir}. */
    public final void clearDisk() {
        // listFiles gives null when the path is not a directory or cannot be read, and a null
        // imageDir also gives null, so both cases skip the loop.
        java.io.File[] files = PushConfig.imageDir == null ? null : new java.io.File(PushConfig.imageDir).listFiles();
        if (files != null) {
            // Only the direct entries of the directory are deleted, one level deep.
            for (java.io.File file : files) {
                file.delete();
            }
        }
    }
}
