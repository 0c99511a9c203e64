package unnamed;

import java.lang.reflect.InvocationHandler;

/** Wraps the provider's boundary objects into this code's types. */
public final class BoundaryReflectionUtil {
    public static RenderProcessHandle toRenderProcess(InvocationHandler handler) {
        return handler == null ? null : new RenderProcessHandle(handler);
    }
}
