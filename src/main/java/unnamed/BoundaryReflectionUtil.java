package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Wraps the provider's boundary objects into this code's types, and this code's objects for the provider. */
public final class BoundaryReflectionUtil {
    public static RenderProcessHandle toRenderProcess(InvocationHandler handler) {
        return handler == null ? null : new RenderProcessHandle(handler);
    }

    /** A handler that runs each call on the delegate's public method of the same name and parameters. */
    public static InvocationHandler createInvocationHandlerFor(final Object delegate) {
        return (proxy, method, args) -> {
            try {
                Method target = delegate.getClass().getMethod(method.getName(), method.getParameterTypes());
                target.setAccessible(true);
                return target.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
    }
}
