package com.getui.gtc.http;

import java.util.Map;

/**
 * Outcome of a request made by {@link HttpExecutor}.
 */
public interface HttpCallback {
    /** The server answered with something that is not a result. */
    void onError(String error);

    /** The request could not be made (an IOException means the server is unreachable). */
    default void onException(Exception e) {
    }

    /**
     * The server answered: status holds the fields of a refusal (null when none),
     * result the fields of an accepted answer (null when none).
     */
    void onResponse(Map<String, String> status, Map<String, String> result);
}
