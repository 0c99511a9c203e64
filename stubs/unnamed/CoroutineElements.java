// Stand-in for kotlinx.coroutines' context element helpers (the library's renamed type): the mark of a context with no element.
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class CoroutineElements {
    public static final CoroutineContext.Element UNAVAILABLE = new AbstractCoroutineContextElement(new CoroutineContext.Key<CoroutineContext.Element>() {
    }) {
    };

    public static boolean isUnavailable(CoroutineContext.Element element) {
        return element == UNAVAILABLE;
    }
}
