package com.vivo.push;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.command2.ReceiveCommandHandler;
import com.vivo.push.model.PushRegistration;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push client: the app's context, the commands it sends to the push service, the results of
 * its requests and its cached aliases and tags.
 */
public final class PushClient {
    private static final String TAG = "PushClient";
    private static final PushClient INSTANCE = new PushClient();

    private Context context;
    private boolean initialized;
    private boolean verifyEnabled = true;
    private PushMessageCallback callback;
    private final Map<String, Integer> results = new ConcurrentHashMap<>();
    private final List<String> aliases = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
        this.initialized = true;
    }

    public Context getContext() {
        return context;
    }

    /** The app's callback for the push service's messages (the app hands it in). */
    public void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    public PushMessageCallback getCallback() {
        return callback;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isVerifyEnabled() {
        return verifyEnabled;
    }

    /** Whether messages from the push service must carry a valid signature (on by default). */
    public void setVerifyEnabled(boolean verifyEnabled) {
        this.verifyEnabled = verifyEnabled;
    }

    /** The push service's version code, 0 when there is none. */
    public long getVersion() {
        PushRegistration registration = context == null ? null : PackageUtil.getPushRegistration(context);
        return registration == null ? 0L : registration.getVersion();
    }

    /** Hands the command to {@link ReceiveCommandHandler} on the SDK's executor, which checks it and sends it. */
    public void sendCommand(PushCommand command) {
        TaskExecutor.execute(new ReceiveCommandHandler(command));
    }

    /** Ends the request with the given result code. */
    public void reportResult(String requestId, int code) {
        if (!TextUtils.isEmpty(requestId)) {
            results.put(requestId, code);
        }
        LogUtil.debug(TAG, "request " + requestId + " ended with " + code);
    }

    /** The result code a request ended with, or null while it has none. */
    public Integer getResult(String requestId) {
        return results.get(requestId);
    }

    public synchronized void addAliases(List<String> added) {
        for (String alias : added) {
            if (!aliases.contains(alias)) {
                aliases.add(alias);
            }
        }
    }

    public synchronized void updateTags(List<String> added) {
        for (String tag : added) {
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
    }

    /** Forgets the requests' results and the cached aliases and tags; the client must be initialized again. */
    public synchronized void resetState() {
        initialized = false;
        results.clear();
        aliases.clear();
        tags.clear();
    }

    /** The app's receivers were turned off: no result of a pending request can reach it any more. */
    public void onReceiverDisabled() {
        results.clear();
    }
}
