package com.getui.gtc.http;

import java.util.Map;

/**
 * Outcome of a request made by {@link HttpExecutor}.
 */
public interface HttpCallback {
    /** The server answered with something that is not a result. */
    void onError(String error);

    /** The request could not be made (an IOException means the server is unreachable). */
    void onException(Exception e);

    /** A result: the fields of a successful answer, or those of a refused one. */
    void onResponse(Map<String, String> success, Map<String, String> failure);
}
