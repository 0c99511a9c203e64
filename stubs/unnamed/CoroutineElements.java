// Stand-in for kotlinx.coroutines' context element helpers (the library's renamed type): the mark of a context with no element.
package unnamed;

public final class CoroutineElements {
    public static final CoroutineContextElement UNAVAILABLE = new CoroutineContextElement() {
    };

    public static boolean isUnavailable(CoroutineContextElement element) {
        return element == UNAVAILABLE;
    }
}
