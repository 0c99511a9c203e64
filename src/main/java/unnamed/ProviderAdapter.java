/*
 * Wraps the provider's per-WebView boundary object: outgoing listeners, messages and render
 * clients become reflective InvocationHandlers through BoundaryReflectionUtil, and incoming port
 * handlers become MessagePorts.
 */
package unnamed;

import android.net.Uri;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/** Calls the provider's per-WebView object, wrapping what crosses the boundary. */
public class ProviderAdapter {
    public final WebViewProviderBoundaryInterface impl;

    public ProviderAdapter(WebViewProviderBoundaryInterface impl) {
        this.impl = impl;
    }

    public void addWebMessageListener(String name, String[] allowedOriginRules, WebViewCompat.PostMessageListener listener) {
        // The provider calls the handler, which dispatches each call by name and parameter types
        // to the listener's public method.
        impl.addWebMessageListener(name, allowedOriginRules, BoundaryReflectionUtil.createInvocationHandlerFor(listener));
    }

    public MessagePort[] createWebMessageChannel() {
        InvocationHandler[] handlers = impl.createWebMessageChannel();
        // Ports keep the provider's order, one per returned handler.
        MessagePort[] ports = new MessagePort[handlers.length];
        for (int i = 0; i < handlers.length; i++) {
            ports[i] = new MessagePort(handlers[i]);
        }
        return ports;
    }

    public void postWebMessage(WebMessageData message, Uri targetOrigin) {
        impl.postMessageToMainFrame(BoundaryReflectionUtil.createInvocationHandlerFor(message), targetOrigin);
    }

    public void setRenderProcessClient(Executor executor, RenderProcessCallback callback) {
        // A null callback passes null to clear the client; otherwise the executor and callback go
        // into a RendererClientAdapter behind the handler.
        impl.setWebViewRendererClient(callback == null ? null
                : BoundaryReflectionUtil.createInvocationHandlerFor(new RendererClientAdapter(executor, callback)));
    }
}
