// Stand-in for kotlinx.coroutines' context helpers (the library's renamed type): the element the current context holds, if any.
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineContexts {
    public static volatile CoroutineContext.Element current = CoroutineElements.UNAVAILABLE;

    public static CoroutineContext.Element getElement() {
        return current;
    }
}
