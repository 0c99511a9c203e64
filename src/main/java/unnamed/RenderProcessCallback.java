package unnamed;

import android.webkit.WebView;

/** Told when a WebView's renderer stops or resumes responding. */
public abstract class RenderProcessCallback {
    public abstract void onRenderProcessUnresponsive(WebView view, RenderProcessHandle renderer);

    public abstract void onRenderProcessResponsive(WebView view, RenderProcessHandle renderer);
}
