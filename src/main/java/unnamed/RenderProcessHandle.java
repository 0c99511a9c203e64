package unnamed;

import java.lang.reflect.InvocationHandler;

/** A WebView renderer process as the provider hands it over (its boundary object). */
public class RenderProcessHandle {
    public final InvocationHandler boundary;

    public RenderProcessHandle(InvocationHandler boundary) {
        this.boundary = boundary;
    }
}
