package unnamed;

import android.webkit.WebViewRenderProcess;

import java.lang.reflect.InvocationHandler;

/** A WebView renderer process: the framework's, or as the provider hands it over (its boundary object). */
public class RenderProcessHandle {
    public final InvocationHandler boundary;
    public final WebViewRenderProcess frameworkRenderer;

    public RenderProcessHandle(InvocationHandler boundary) {
        this.boundary = boundary;
        this.frameworkRenderer = null;
    }

    public RenderProcessHandle(WebViewRenderProcess frameworkRenderer) {
        this.boundary = null;
        this.frameworkRenderer = frameworkRenderer;
    }
}
