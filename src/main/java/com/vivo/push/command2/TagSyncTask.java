/*
 * Holds the outcome of a tag request until run, which passes the code, the tags set, those that
 * failed and the request id to the app's callback.
 */
package com.vivo.push.command2;

import java.util.List;

/** Tells the app how its tag request ended. */
final class TagSyncTask implements Runnable {
    private final BaseActionHandler handler;
    private final int code;
    private final List<String> done;
    private final List<String> failed;
    private final String requestId;

    TagSyncTask(BaseActionHandler handler, int code, List<String> done, List<String> failed, String requestId) {
        this.handler = handler;
        this.code = code;
        this.done = done;
        this.failed = failed;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        // Callback and context are read from the handler at run time, so the handler must have its
        // callback set before this task runs.
        handler.callback.onTagResult(handler.context, code, done, failed, requestId);
    }
}
