/*
 * Adapts a RenderProcessCallback to the WebView support library's boundary interface for renderer
 * responsiveness events. Each event's InvocationHandler is turned into a RenderProcessHandle
 * through BoundaryReflectionUtil. The matching callback method is then called directly or queued
 * on the supplied executor.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.WebViewRendererClientBoundaryInterface;

public class RendererClientAdapter implements WebViewRendererClientBoundaryInterface {
    public final RenderProcessCallback callback;
    public final Executor executor;
    /**
     * The same array instance is returned to every caller of getSupportedFeatures.
     */
    public static final String[] SUPPORTED_FEATURES = {StringDecoder._se_v1("").intern()};

    @SuppressLint({"LambdaLast"})
    public RendererClientAdapter(Executor executor, RenderProcessCallback renderProcessCallback) {
        this.executor = executor;
        this.callback = renderProcessCallback;
    }

    @Override
    public final String[] getSupportedFeatures() {
        return SUPPORTED_FEATURES;
    }

    @Override
    public final void onRendererResponsive(final WebView webView, InvocationHandler invocationHandler) {
        // The handle is converted on the calling thread, before any hand-off to the executor.
        final RenderProcessHandle renderProcess = BoundaryReflectionUtil.toRenderProcess(invocationHandler);
        // The fields are copied into final locals so the anonymous Runnable can capture them.
        final RenderProcessCallback renderProcessCallback = this.callback;
        Executor executor = this.executor;
        // Without an executor the callback runs on the calling thread
        if (executor == null) {
            renderProcessCallback.onRenderProcessResponsive(webView, renderProcess);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    renderProcessCallback.onRenderProcessResponsive(webView, renderProcess);
                }
            });
        }
    }

    @Override
    public final void onRendererUnresponsive(final WebView webView, InvocationHandler invocationHandler) {
        final RenderProcessHandle renderProcess = BoundaryReflectionUtil.toRenderProcess(invocationHandler);
        final RenderProcessCallback renderProcessCallback = this.callback;
        Executor executor = this.executor;
        // The dispatch matches onRendererResponsive: the callback runs inline when there is no
        // executor, and is otherwise queued on it.
        if (executor == null) {
            renderProcessCallback.onRenderProcessUnresponsive(webView, renderProcess);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    renderProcessCallback.onRenderProcessUnresponsive(webView, renderProcess);
                }
            });
        }
    }
}
