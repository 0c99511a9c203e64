/*
 * Opens a TCP socket to the configured push server address and reports the outcome to a listener.
 * connect() parses the address into a host and port, signals onStart, connects with a timeout, and
 * then sets the shared state to SUCCESS or FAILED unless cancel() has already set CANCELLED.
 * notifyResult() reads that state, calls onCancelled, onError or onConnected to match it, and then
 * drops the listener.
 */
package com.igexin.net.packet;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogUtil;
import com.igexin.base.core.util.UrlParser;
import com.igexin.base.framework.net.socket.packet.callback.SocketListener;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.task.ConnectionManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask extends AsyncWorker {

    /**
     * Assigned a fresh socket on every connect() call, and it keeps that socket even when the
     * connect fails.
     */
    private Socket socket;

    private SocketListener listener;

    /**
     * Timeout in milliseconds (10 * 1000 = 10 s); if it expires, socket.connect throws and the
     * state becomes FAILED.
     */
    private final static int CONNECT_TIMEOUT = 10 * 1000;

    public static final int TYPE_CONNECT = -2037;

    public SocketConnectTask(SocketListener listener) {
        super(TYPE_CONNECT, null);
        this.listener = listener;
    }

    @Override
    public final void notifyResult() {
        super.notifyResult();
        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
        if (listener != null) {
            if (state == State.CANCELLED) {
                listener.onCancelled();
            } else if (state == State.FAILED) {
                // A failure with an empty message calls no listener method at all.
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(new Exception(errorMessage));
                }
            } else if (state == State.SUCCESS && socket != null) {
                listener.onConnected(socket);
            }
        }

        // Cleared so that a second notifyResult call reaches no listener.
        listener = null;
    }

    @Override
    public final void connect() {
        super.connect();
        ConnectionManager.getInstance().getCacheEntry().clear();
        String connectAddress = SDKUrlConfig.getConnectAddress();

        String host;
        int port;
        try {
            // Index 1 of the parsed address is the host and index 2 is the port. A malformed
            // address or non-numeric port is logged and rethrown, so onStart is never called and
            // finished stays unset.
            String[] split = UrlParser.parse(connectAddress);
            host = split[1];
            port = Integer.parseInt(split[2]);
        } catch (Exception e) {
            LogUtil.logMessage(StringDecoder._se_v1("").intern() + e.toString());
            throw e;
        }

        LogUtil.logMessage(StringDecoder._se_v1("").intern() + connectAddress + StringDecoder._se_v1("").intern());

        if (listener != null) {
            listener.onStart();
        }

        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            LogUtil.logMessage(StringDecoder._se_v1("").intern() + connectAddress + StringDecoder._se_v1("").intern());
            socket.getLocalAddress();
            socket.getLocalPort();
            LogUtil.logMessage(StringDecoder._se_v1("").intern() + socket.getLocalAddress() + StringDecoder._se_v1("").intern() + socket.getLocalPort());
            // A cancellation recorded meanwhile is not overwritten by the connect result
            if (state != State.CANCELLED) {
                state = State.SUCCESS;
            }
        } catch (Exception e) {
            // errorMessage is left unset after a cancel, so notifyResult calls onCancelled and not
            // onError.
            if (state != State.CANCELLED) {
                state = State.FAILED;
                errorMessage = e.toString();
            }
        }

        // Set on both the success and failure paths, but never reached when the address parse
        // throws.
        finished = true;
    }

    @Override
    public final void cancel() {
        // Only records the state and does not close the socket or interrupt a connect in progress;
        // notifyResult then calls onCancelled even if the socket opened.
        state = State.CANCELLED;
    }

    @Override
    public final int getType() {
        return TYPE_CONNECT;
    }
}
