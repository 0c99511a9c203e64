/*
 * Runs one Request through an ordered interceptor list and then over HttpURLConnection. The
 * constructor copies the client's interceptors and appends the request's crypt interceptor last,
 * so client interceptors see the plain request and the decrypted response. RealChain holds an
 * index into that list: each proceed calls the interceptor at its index with a chain one step
 * further on, and the chain past the end sends the request. execute runs this on the calling
 * thread, while enqueue runs it on a new thread.
 */
package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One request through the client's interceptors, then the request's crypt interceptor, then the network.
 */
public final class Call {
    private static final int TIMEOUT = 15000;
    private final Request request;
    private final List<Interceptor> interceptors;

    Call(List<Interceptor> clientInterceptors, Request request) {
        this.request = request;
        // A private copy, so appending the crypt interceptor never touches the client's shared
        // list.
        interceptors = new ArrayList<>(clientInterceptors);
        if (request.cryptInterceptor() != null) {
            interceptors.add(request.cryptInterceptor());
        }
    }

    public Request request() {
        return request;
    }

    /** Runs the request; a status other than 2xx is an IOException. */
    public Response execute() throws IOException {
        // Index 0 starts the chain; with two client interceptors and a crypt one, indexes 0, 1 and
        // 2 run them and index 3 sends.
        return new RealChain(0, request).proceed(request);
    }

    public void enqueue(final Callback callback) {
        // Each call gets its own thread, and both callbacks run on that thread, not on the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute();
                } catch (Exception e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                callback.onResponse(Call.this, response);
            }
        }, "gtc-http").start();
    }

    private final class RealChain implements Interceptor.Chain {
        private final int index;
        private final Request current;

        RealChain(int index, Request current) {
            this.index = index;
            this.current = current;
        }

        @Override
        public Request request() {
            return current;
        }

        @Override
        public Response proceed(Request next) throws IOException {
            if (index < interceptors.size()) {
                // An interceptor may pass a changed request to proceed, and the next step sees
                // that changed request.
                return interceptors.get(index).intercept(new RealChain(index + 1, next));
            }
            return send(next);
        }
    }

    private static Response send(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            // Allows 15 seconds for connect and 15 for read.
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(request.method());
            RequestBody body = request.body();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", String.valueOf(body.contentType()));
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.bytes());
                }
            }
            int code = connection.getResponseCode();
            // A non-2xx status never reaches the body read; the status goes into the exception
            // message.
            if (code < 200 || code >= 300) {
                throw new IOException("http status " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new Response(request, code, bytes.toByteArray());
            }
        } finally {
            // Runs on success and on every path that throws.
            connection.disconnect();
        }
    }

    public interface Callback {
        void onFailure(Call call, Exception exception);

        void onResponse(Call call, Response response);
    }
}
